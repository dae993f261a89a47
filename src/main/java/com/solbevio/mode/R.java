package com.solbevio.mode;

public final class R {
	public final static class mipmap {
        public static final int ic_launcher = 0x7f030025;
        
        public static final int weight_1 = 0x7f03009a;
        public static final int weight_2 = 0x7f03009b;
        public static final int weight_3 = 0x7f03009c;
        public static final int weight_4 = 0x7f03009d;
    }
}
