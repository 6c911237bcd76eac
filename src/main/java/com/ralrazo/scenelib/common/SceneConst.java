package com.ralrazo.scenelib.common;

public class SceneConst
{

    public static class SWITCH_VALUE {
        public static int ON = 1;
        public static int OFF = 2;
    }

    public enum SWITCH_TYPE {
        comment, favor, allow_comment
    }

    public enum MESSAGE_TYPE
    {
        all, comment, favor, sys
    }
}
