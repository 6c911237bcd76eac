/*
 * Holds the outcome of one doRequest call: whether ResultCode was "0", the parsed code, its
 * message and the decoded body. Its defaults mean failure until doRequest fills them in.
 */
package com.dalneno.sdk.okhttp;

import java.net.URLDecoder;

public class HttpConnectionResponse
{
    public boolean success = false;
    public String resultMessage;
    public String body = null;
    public int resultCode = -1;

    public boolean isSuccess()
    {
        return success;
    }

    public String getBody()
    {
        return body;
    }

    public int getResultCode()
    {
        return resultCode;
    }

    public String getDecodedMessage()
    {
        try
        {
            // The decoded text replaces resultMessage, so later calls start from it. A null
            // message throws inside decode, is caught, and null is returned.
            resultMessage = URLDecoder.decode( resultMessage );
        }
        catch( Exception e )
        {
            e.printStackTrace( );
        }
        return resultMessage;
    }

    public void setSuccess(boolean success )
    {
        this.success = success;
    }

    public void setBody(String body )
    {
        this.body = body;
    }

    public void setResultCode(int resultCode )
    {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage )
    {
        this.resultMessage = resultMessage;
    }
}
