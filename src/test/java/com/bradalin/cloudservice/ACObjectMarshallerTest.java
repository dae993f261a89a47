/*
 * Checks that marshal and unmarshal carry an ACObject through unchanged. The object holds a
 * string, an int, a long beyond 32 bits, a boolean, an explicit null, a nested object and a list
 * that mixes a string with an object. A second test checks that input that is not JSON raises
 * IOException.
 */
package com.bradalin.cloudservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bradalin.service.ACObject;

import org.junit.Test;

import java.io.IOException;
import java.util.List;

public class ACObjectMarshallerTest {

    @Test
    public void nestedObjectsAndListsSurviveTheRoundTrip() throws IOException {
        ACObject key = new ACObject().put("physicalDeviceId", "PLUG000000000001");
        ACObject sent = new ACObject().put("className", "plug_status").put("opType", 3)
                .put("userId", 1L << 40).put("on", true).put("none", null).put("primaryKey", key);
        // Each add appends to the list under "columes", so that list ends up with a string
        // followed by an object.
        sent.add("columes", "currentState").add("columes", key);

        ACObject got = new ACObject();
        ACObjectMarshaller.unmarshal(got, ACObjectMarshaller.marshal(sent));

        assertEquals("plug_status", got.getString("className"));
        assertEquals(3, got.getInt("opType"));
        assertEquals(1L << 40, got.getLong("userId"));
        assertTrue(got.getBoolean("on"));
        // The key has to survive with a null value rather than disappear.
        assertTrue(got.contains("none"));
        assertNull(got.get("none"));
        assertEquals("PLUG000000000001", got.getACObject("primaryKey").getString("physicalDeviceId"));
        List<Object> columes = got.get("columes");
        assertEquals(2, columes.size());
        assertEquals("currentState", columes.get(0));
        assertEquals("PLUG000000000001", ((ACObject) columes.get(1)).getString("physicalDeviceId"));
    }

    @Test(expected = IOException.class)
    public void notJsonIsAnIOException() throws IOException {
        // Markup instead of JSON has to raise IOException rather than leave the object half
        // filled.
        ACObjectMarshaller.unmarshal(new ACObject(), "<html>".getBytes());
    }
}
