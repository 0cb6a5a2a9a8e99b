package lanviro.semafor;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int izlaz_button=0x7f050004;
        public static final int o_programu_button=0x7f050003;
        public static final int semafor1_button=0x7f050001;
        public static final int semafor2_button=0x7f050002;
        public static final int semaforView=0x7f050000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int main_menu=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int izlaz=0x7f040004;
        public static final int o_programu=0x7f040003;
        public static final int semafor1=0x7f040001;
        public static final int semafor2=0x7f040002;
    }
}
