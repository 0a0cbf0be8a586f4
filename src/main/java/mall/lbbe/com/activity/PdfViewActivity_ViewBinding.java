/*
 * Binds PdfViewActivity's view fields by looking up each id in the given source view. The
 * ButterKnife helper fails if a view is absent or of another type. unbind releases nothing.
 */
package mall.lbbe.com.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;

import mall.lbbe.com.R;

public class PdfViewActivity_ViewBinding implements Unbinder {

  public PdfViewActivity_ViewBinding(PdfViewActivity target, View source) {
    // The quoted field names are used only in the error message when a lookup fails.
    target.mPdfView = Utils.findRequiredViewAsType(source, R.id.pdfview, "field 'mPdfView'", PDFView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_page = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'tv_page'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.layout_pg = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout_pg'", LinearLayout.class);
  }

  @Override
  public void unbind() {
  }

}
