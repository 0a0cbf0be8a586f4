// Stand-in for android-pdfviewpager's PDFPagerAdapter: opens the cached file by name (PDFBox counts its pages), one page view each showing "n/N".
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;

public class PDFPagerAdapter extends PagerAdapter {
    private final Context context;
    private int pages;

    public PDFPagerAdapter(Context context, String fileName) {
        this.context = context;
        try (PDDocument doc = PDDocument.load(new File(context.getCacheDir(), fileName))) {
            pages = doc.getNumberOfPages();
        } catch (IOException e) {
            pages = 0;
        }
    }

    @Override
    public int getCount() {
        return pages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Unlike android-pdfviewpager, which renders each page into an image, each page here is
        // only a centred "n/N" text label.
        TextView page = new TextView(context);
        page.setGravity(Gravity.CENTER);
        page.setText((position + 1) + "/" + pages);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // the file is read once in the constructor, nothing stays open
    public void close() {
    }
}
