package com.syreno.underc.allowhttp;

public final class R {
    private R() {}

    public static final class xml {
        public static final int network_security_config = 0x7f120003;

        private xml() {}
    }
}
