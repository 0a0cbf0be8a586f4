// Stand-in for AndroidPdfViewer's PDFView (its renderer is native): load() opens the file with PDFBox, shows its name and reports the default page and page count.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;

public class PDFView extends TextView {
    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnPageChangeListener listener;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener l) {
            listener = l;
            return this;
        }

        /**
         * Unlike AndroidPdfViewer, which renders pages in the background, this reads the file on
         * the calling thread, shows only its name and reports the default page once.
         */
        public void load() {
            try (PDDocument doc = PDDocument.load(file)) {
                int count = doc.getNumberOfPages();
                setText(file.getName());
                if (listener != null) listener.onPageChanged(defaultPage, count);
            } catch (IOException e) {
                setText(e.toString());
            }
        }
    }
}
