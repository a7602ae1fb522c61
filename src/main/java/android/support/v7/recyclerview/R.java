package android.support.v7.recyclerview;

public final class R
{
    public static final class styleable
    {
        public static final int RecyclerView[] = {
            0x10100c4, 0x10100f1, 0x7f0300b0, 0x7f0300ee, 0x7f030103, 0x7f030109
        };
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 4;
        public static final int RecyclerView_stackFromEnd = 5;
    }

}
