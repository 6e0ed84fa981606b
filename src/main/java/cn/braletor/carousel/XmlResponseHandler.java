/*
 * Turns a reply body into an XmlPullParser for the listener, and forwards request errors
 * unchanged.
 */
package cn.braletor.carousel;

import android.util.Log;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

final class XmlResponseHandler implements HttpResponse.ListenerHandler {

	private final HttpResponse.Listener4XmlPullParser parserListener;

	XmlResponseHandler(HttpResponse.Listener4XmlPullParser parserListener) {
		this.parserListener = parserListener;
	}

	public final void onError(String errors){
		parserListener.onError(errors);
	}

	public final void onResponse(String response){
		// The parser is handed over before any event is read. A null reply, or a parser that
		// cannot be created, results in onResponse(null) instead.
		if (response != null) {
			try {
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(new StringReader(response));
				this.parserListener.onResponse(parser);
				return;
			} catch (Exception e) {
				Log.e(HttpClientUtils.logTag,"response cann't convert to JSONArray");
			}
		}
		this.parserListener.onResponse(null);
	}
}
