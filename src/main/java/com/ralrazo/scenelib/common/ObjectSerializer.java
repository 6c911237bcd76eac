package com.ralrazo.scenelib.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectSerializer
{

    public static String toLetterHex(byte[] buf)
    {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < buf.length; i++)
        {
            // 字符 "a"
            int value = (buf[i] >> 4) & 0x0F;
            int mask = 0x61;
            int charValue = value + mask;
            char firstChar = (char) charValue;
            stringBuffer.append(firstChar);

            value = buf[i] & 0x0F;
            mask = 0x61;
            charValue = value + mask;
            char secondChar = (char) charValue;
            stringBuffer.append(secondChar);
        }

        return stringBuffer.toString();
    }

    public static String serialize(Serializable object) throws IOException
    {
        String hexString = null;
        if (object == null)
            return "";

        try
        {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bao);
            oos.writeObject(object);
            oos.close();

            byte[] buf = bao.toByteArray();
            hexString = toLetterHex(buf);

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return hexString;
    }

}
