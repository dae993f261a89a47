package support;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.bradalin.cloudservice.AC;
import com.bradalin.cloudservice.PayloadCallback;
import com.bradalin.cloudservice.VoidCallback;
import com.bradalin.common.ACConstant;
import com.bradalin.service.ACException;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import cloud.CloudStub;
import solbevio.wifiplug.lib.util.Config;

/**
 * The SDK pointed at the cloud stand-in on this machine (the one setting), and a callback to wait on.
 */
public class CloudSupport {

    public static CloudStub cloud() throws IOException {
        CloudStub cloud = CloudStub.shared();
        AC.setRouterAddress("127.0.0.1");
        ACConstant.LAN_HOST = "127.0.0.1";
        AC.init(RuntimeEnvironment.getApplication(), Config.MAJORDOAMIN, Config.MAJORDOMAINID, AC.TEST_MODE);
        return cloud;
    }

    /** Registers a new phone through the SDK, which keeps the user signed in. */
    public static long register(String phone) {
        Reply<Long> userId = new Reply<>();
        AC.accountMgr().register(phone, "secret", userId);
        return userId.get();
    }

    /**
     * One object serves as both payload and void callback; get and failure wait through
     * TestSupport.await, which gives up after ten seconds.
     */
    public static class Reply<T> implements PayloadCallback<T>, VoidCallback {
        /**
         * Volatile, and written after value or error, so a thread that sees done set also sees
         * what was stored before it.
         */
        private volatile boolean done;
        private T value;
        private ACException error;

        @Override
        public void success(T value) {
            this.value = value;
            done = true;
        }

        @Override
        public void success() {
            done = true;
        }

        @Override
        public void error(ACException error) {
            this.error = error;
            done = true;
        }

        public T get() {
            TestSupport.await(() -> done);
            // When the call failed, the error code and message become the assertion's message.
            assertNull(error == null ? null : error.getErrorCode() + " " + error.getMessage(), error);
            return value;
        }

        public ACException failure() {
            TestSupport.await(() -> done);
            assertNotNull(error);
            return error;
        }
    }
}
