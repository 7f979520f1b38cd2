/*
 * Wraps a root view that is itself an OrWebView, with no child lookups.
 */
package app.layout;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.evdarix.onereader.feature.base.view.OrWebView;

/**
 * Binds or_articles_page_webview_holder, whose root is the OrWebView itself.
 */
public final class ArticlePageWebBinding implements ViewBinding {
  @NonNull
  public final OrWebView rootView;

  @NonNull
  public final OrWebView webView;

  public ArticlePageWebBinding(@NonNull OrWebView rootView, @NonNull OrWebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public OrWebView getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticlePageWebBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so a null root is rejected here explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root is not an OrWebView.
    OrWebView webView = (OrWebView) rootView;

    // The same view fills both fields, so getRoot and webView return one object.
    return new ArticlePageWebBinding(webView, webView);
  }
}
