package it.sephiroth.android.library.imagezoom;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int ic_launcher = 0x7f0700d9;
    }

    public static final class layout {
        private layout() {}

        public static final int main = 0x7f0b009b;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f0f004d;
        public static final int hello = 0x7f0f00d6;
    }
}
