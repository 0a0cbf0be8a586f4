/*
 * Wraps NumberPicker so that its positions 0 to n-1 show a list of strings. Both user scrolling
 * and setSelected report the chosen string to a single listener, which lets linked pickers such as
 * year, month and day update one another. setData must be called before getResult or setSelected.
 */
package mall.lbbe.com.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * 滚动选择器，选项为字符串列表
 */
public class AlarmPickerView extends NumberPicker {
    private List<String> data;
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void onSelect(String text);
    }

    public AlarmPickerView(Context context) {
        this(context, null);
    }

    public AlarmPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // NumberPicker calls this only for changes the user makes, not for setValue, which is why
        // setSelected notifies the listener itself.
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onSelectListener != null) {
                    onSelectListener.onSelect(getResult());
                }
            }
        });
    }

    /**
     * 换一组选项，已选的位置超出新列表时停在最后一项
     */
    public void setData(List<String> data) {
        this.data = data;
        // Clearing the shown values first lets setMaxValue change the range without it being
        // checked against the old array. The list must not be empty, because a max of -1 is
        // rejected.
        setDisplayedValues(null);
        setMaxValue(data.size() - 1);
        setDisplayedValues(data.toArray(new String[0]));
    }

    public String getResult() {
        // The picker's value is the list index, so this reads the string shown at the current
        // position.
        return data.get(getValue());
    }

    /**
     * 选中text并像手动选择一样通知监听（不在列表中则不变），
     * 所以按年、月、日的顺序设置时日数会跟着年月更新
     */
    public void setSelected(String text) {
        // indexOf returns the first equal entry, so when the list holds duplicates the earlier one
        // is selected.
        int index = data.indexOf(text);
        if (index < 0) {
            return;
        }
        setValue(index);
        if (onSelectListener != null) {
            onSelectListener.onSelect(text);
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }
}
