/*
 * Adapts a loopj response handler to HttpResponse.ListenerHandler. A failure passes the error's
 * text to onError; a success passes the body to onResponse and drops the status code.
 */
package cn.braletor.carousel;

import com.loopj.android.http.AsyncHttpResponseHandler;

final class AsyncResponseAdapter
  extends AsyncHttpResponseHandler
{
  private final HttpResponse.ListenerHandler handler;
  
  AsyncResponseAdapter(HttpResponse.ListenerHandler handler)
  {
    this.handler = handler;
  }
  
  public final void onFailure(Throwable error, String content)
  {
    this.handler.onError(error.toString());
  }
  
  public final void onSuccess(int statusCode, String content)
  {
    this.handler.onResponse(content);
  }
}
