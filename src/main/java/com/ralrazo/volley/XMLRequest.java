/*
 * Turns a Volley network response into an XmlPullParser that reads the response body, and passes
 * it to a listener. parseNetworkResponse decodes the bytes with the charset named in the response
 * headers, wraps the text in a new pull parser and attaches cache entries built from the headers.
 * deliverResponse then hands that parser to the listener field, which must be set before a
 * response is delivered.
 */
package com.ralrazo.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLRequest extends Request<XmlPullParser> {
	public Response.Listener<XmlPullParser> listener;

	@Override
	public void deliverResponse(XmlPullParser parser) {
		listener.onResponse(parser);
	}

	@Override
	public Response<XmlPullParser> parseNetworkResponse(
			NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header, so the same bytes can decode
			// differently when the server names another encoding.
			String xmlstring = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlpullPpullParser = factory.newPullParser();
			xmlpullPpullParser.setInput(new StringReader(xmlstring));
			return Response.success(xmlpullPpullParser,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Both an unknown charset and a failure to create or feed the parser are reported as a
			// ParseError, so callers see one error type.
			return Response.error(new ParseError(e));
		} catch (XmlPullParserException e) {
			return Response.error(new ParseError(e));
		}
	}

	protected XMLRequest() {
		// No URL and no error listener are passed to Request.
		super(null, null);
	}

}
