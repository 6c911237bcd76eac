/*
 * Supplies the byte-level steps HttpConnection applies to request and reply bodies: gzip
 * compression and decompression, DESede and RSA encryption, charset-aware reading of a response
 * body, and lenient integer parsing of headers. All methods are static and keep no state; each
 * works only on the arrays or streams passed in. Several report failure by returning null, an
 * empty string or -1 instead of throwing, so callers have to check those values.
 */
package com.dalneno.sdk.okhttp;

import okhttp3.ResponseBody;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.http.ParseException;

public class HttpConnectionHelper
{

    /**
     * 解压 gzip 格式的 body
     *
     * @param body okhttp 请求返回的数据，使用前务必判断是否请求成功
     * @return 返回的是一个 byte[]，失败时返回 null
     */
    public static byte[] gunzip( ResponseBody body ) throws IOException
    {
        GZIPInputStream gunzip = null;
        ByteArrayOutputStream out = null;
        try
        {
            // Reads the whole decompressed stream into memory in 1 KB chunks. A body that is not
            // gzip makes the constructor or read throw, which is caught and turned into null.
            gunzip = new GZIPInputStream( body.byteStream( ) );
            out = new ByteArrayOutputStream( );
            byte[] buffer = new byte[1024];
            int n;
            while( ( n = gunzip.read( buffer ) ) != -1 )
            {
                out.write( buffer, 0, n );
            }
            return out.toByteArray( );
        }
        catch ( Exception e )
        {
            e.printStackTrace( );
            return null;
        }
        finally
        {
            // Closing the gzip stream also closes the body's byte stream, so the ResponseBody
            // cannot be read again after this call.
            if( gunzip != null )
                gunzip.close( );
            if( out != null )
                out.close( );
        }
    }

    /**
     * 读取 body 为字符串，若 body 是 gzip 数据则先解压
     */
    public static String readBodyString(final ResponseBody body )
            throws IOException
    {
        InputStream in = null;
        BufferedInputStream bufferedInput = null;
        try
        {
            in = body.byteStream( );
            bufferedInput = new BufferedInputStream( in );
            // mark(2) followed by reset lets the first two bytes be inspected and then read again
            // as part of the body, so nothing is dropped from the stream.
            bufferedInput.mark( 2 );
            // 标识的有效长度, 需要和 mark( 2 ) 的标识一致

            byte[] header = new byte[2];
            // -1 means the body is empty; the gzip test is then skipped and the result is an empty
            // string.
            long headerResult = bufferedInput.read( header );
            // 重置流，记得和 mark() 方法结合使用 两个的标识需要一致
            bufferedInput.reset();
            InputStream bodyInput = bufferedInput;
            // gzip 的头两个字节是 0x1f 0x8b，按小端读取即为 0x8b1f
            if( headerResult != -1 && readLittleEndianShort( header, 0 ) == GZIPInputStream.GZIP_MAGIC )
            {
                // Only a matching header wraps the stream for decompression; otherwise the same
                // buffered stream is read unchanged.
                bodyInput = new GZIPInputStream( bufferedInput );
            }
            // 编码不支持时，用这个流按 ISO-8859-1 重新读取
            in = bodyInput;
            return readStream( body, bodyInput, "UTF-8" );
        }
        catch (UnsupportedEncodingException ex)
        {
            String result = readStream( body, in, "ISO-8859-1" );
            ex.printStackTrace();
            return result;
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            throw ex;
        }
        catch (Exception ex)
        {
            // Anything else, such as a null body or readStream's argument checks, yields an empty
            // string instead of an exception.
            ex.printStackTrace();
            return "";
        }
        finally
        {
            // Closing the buffered stream also closes the body stream beneath it.
            if( bufferedInput != null )
                bufferedInput.close( );
        }
    }

    public static byte[] desEncrypt(String des_key, byte[] bytes, String beb_algorithm)
            throws Exception
    {
        // DESedeKeySpec takes the first 24 bytes of the key text in the platform default charset,
        // throws if there are fewer, and ignores any extra.
        DESedeKeySpec ks = new DESedeKeySpec(des_key.getBytes());
        SecretKey key = SecretKeyFactory.getInstance(beb_algorithm).generateSecret(ks);

        // PKCS7 padding rounds the output up to the next multiple of 8 bytes, always adding at
        // least one: 10 bytes of input become 16, and 16 become 24.
        String CIPHER_ALGORITHM = beb_algorithm + "/ECB/PKCS7Padding";
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM) ;
        cipher.init(Cipher.ENCRYPT_MODE, key);

        return cipher.doFinal(bytes);
    }

    public static byte[] desDecrypt(String des_key, byte[] bytes, String beb_algorithm)
            throws Exception
    {
        // Needs the same key text and algorithm name the data was encrypted with; a wrong key can
        // fail the padding check in doFinal, which then throws.
        DESedeKeySpec ks = new DESedeKeySpec(des_key.getBytes());
        SecretKey key = SecretKeyFactory.getInstance(beb_algorithm).generateSecret(ks);

        String CIPHER_ALGORITHM = beb_algorithm + "/ECB/PKCS7Padding";
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, key);

        return cipher.doFinal(bytes);
    }

    public static byte[] gzip( byte[] data)
    {
        // Null or empty input gives null rather than an empty gzip stream.
        if( data == null || data.length == 0 )
            return null;

        try
        {

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(output);
            gzip.write(data);
            // close writes the gzip trailer, so it must come before toByteArray or the output
            // would be incomplete.
            gzip.close();
            byte[] ouput = output.toByteArray();
            output.flush();
            output.close();
            return ouput;

        }
        catch ( Exception e )
        {
            e.printStackTrace( );
            return null;
        }
    }

    public static RSAPublicKey createRsaPublicKey(byte[] modulus, byte[] publicExponent)
    {
        RSAPublicKey key = null;
        try
        {
            // Signum 1 reads each array as a positive big-endian number, so a first byte of 0x80
            // or more is not a sign bit: {0xFF} gives 255, not -1.
            BigInteger m = new BigInteger(1, modulus );
            BigInteger e = new BigInteger(1, publicExponent );
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(m, e);
            KeyFactory fact = KeyFactory.getInstance("RSA");
            key = ( RSAPublicKey )fact.generatePublic(keySpec);
        }
        catch ( Exception e )
        {
            // On failure null is returned, and rsaEncrypt then passes that null key to
            // cipher.init.
            e.printStackTrace( );
        }
        return key;
    }

    /**
     * Combines two bytes low byte first: 0x34 then 0x12 gives 0x1234. The array must hold at least
     * initPosition + 2 entries.
     */
    public static int readLittleEndianShort(byte[] data, int initPosition)
    {
        int result = (data[initPosition] & 0xFF);
        result |= (data[initPosition + 1] & 0xFF) << 8;
        return result;
    }

    /**
     * @param resBodyStream 流
     * @param body     响应
     * @param charset  编码方式
     * @return 直接就返回的是 String 了
     * @throws IOException    {@link IOException}
     * @throws ParseException {@link ParseException}
     */
    public static String readStream(final ResponseBody body, final InputStream resBodyStream, final String charset)
            throws IOException, ParseException
    {
        String result = "";
        // A null body is an error, while a null stream just gives an empty string.
        if (body == null)
        {
            throw new IllegalArgumentException("HTTP body may not be null");
        }
        if (resBodyStream == null)
        {
            return result;
        }
        // contentLength is -1 when the length is unknown, so this only rejects a declared length
        // above Integer.MAX_VALUE; the bytes actually read are not limited.
        if (body.contentLength() > Integer.MAX_VALUE)
        {
            throw new IllegalArgumentException("HTTP body too large to be buffered in memory");
        }
        String charsetName = charset;

        // The charset name is checked here, and an unknown name throws
        // UnsupportedEncodingException before anything is read.
        Reader reader = new InputStreamReader(resBodyStream, charsetName);

        StringBuilder builder = new StringBuilder();
        try
        {
            char[] tmp = new char[1024];
            int l;
            while ((l = reader.read(tmp)) != -1)
            {
                builder.append(tmp, 0, l);
            }
        }
        finally
        {
            // Closing the reader also closes resBodyStream.
            reader.close();
        }
        result = builder.toString();
        return result;
    }

    public static byte[] rsaEncrypt( String cleartext, byte[] modulus, byte[] publicExponent )
            throws Exception
    {
        RSAPublicKey key = createRsaPublicKey( modulus, publicExponent );

        // Requests the provider named "BC" explicitly, and getInstance throws if it is not
        // installed. The text is encoded with the platform default charset.
        Cipher cipher = Cipher.getInstance( "RSA/None/PKCS1Padding", "BC" );
        cipher.init( Cipher.ENCRYPT_MODE, key );
        return cipher.doFinal( cleartext.getBytes( ) );
    }

    public static int parseIntSafe( String value )
    {
        // Null, empty or non-numeric text gives -1: "12" becomes 12, but "abc" becomes -1, the
        // same as a real -1.
        int out = -1;
        try
        {
            out = Integer.parseInt( value );
        }
        catch( Exception e )
        {
            e.printStackTrace( );
        }
        return out;
    }

}
