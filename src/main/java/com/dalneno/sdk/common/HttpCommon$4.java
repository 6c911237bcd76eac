package com.dalneno.sdk.common;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

public class HttpCommon$4 implements ResponseHandler<String> {

	public HttpCommon common;

	@Override
	public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
		HttpEntity entity;
		String res = null;
		int htCode = response.getStatusLine().getStatusCode();
		if (htCode == 200) {
			common.readResultHeaders(response);

			int bodyEncryptType = common.resultHeader.getBodyEncryptType();
			entity = response.getEntity();

			if (entity != null) {
				if (bodyEncryptType == 0) {
					try {
						res = new String(EntityUtils.toByteArray(entity), common.charset);
					} catch (UnsupportedEncodingException uee) {
						uee.printStackTrace();
						// 使用Default方式
						res = new String(EntityUtils.toByteArray(entity));
					}
					entity.consumeContent();
				} else if (bodyEncryptType == 1) {
					InputStream in = null;
					BufferedInputStream bis = null;
					try {
						in = entity.getContent();
						bis = new BufferedInputStream(in);
						bis.mark(2);
						// 取前两个字节
						byte[] header = new byte[2];
						int result = bis.read(header);
						// reset输入流到开始位置
						bis.reset();
						// 判断是否是GZIP格式
						int headerData = HttpCommon.readUnsignedShortLe(header, 0);
						// Gzip流 的前两个字节是 0x1f8b
						if (result != -1 && headerData == 0x8b1f) {
							in = new GZIPInputStream(bis);
						} else {
							in = bis;
						}
						res = HttpCommon.readEntityText(entity, in, common.charset);
					} catch (UnsupportedEncodingException uee) {
						// 使用ISO-8859-1方式
						res = HttpCommon.readEntityText(entity, in, "ISO-8859-1");
						uee.printStackTrace();
					} catch (Exception ex2) {
						ex2.printStackTrace();
						res = "";
					} finally {
						entity.consumeContent();
						if (in != null)
							in.close();
						if (bis != null)
							bis.close();
					}
				} else if (bodyEncryptType == 6) {
					try {
						// 使用DES+3EDE，客户端自定义密钥
						byte[] bytes = HttpCommon.decryptDesEde(HttpCommon.getCustomKey(), EntityUtils.toByteArray(entity));
						res = new String(bytes, common.charset);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					entity.consumeContent();
				} else if (bodyEncryptType == 5) {
					try {
						// 使用DES+3EDE，公用固定密钥
						byte[] bytes = HttpCommon.decryptDesEde(HttpCommon.getDefaultKey(), EntityUtils.toByteArray(entity));
						res = new String(bytes, common.charset);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					entity.consumeContent();
				}
			}
		}
		return res;
	}

}
