/*
 * Plain holder of picker settings with defaults: centered labels, a monospace typeface, full-width
 * dividers and nine visible wheel items. The constructor only chooses the layout resource.
 */
package app.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;

import com.contrarywind.view.WheelView;
import com.jalsario.smartcam.R;

import app.profile.EditUserInfoHolder;

public class PickerViewOptions {
	public ViewGroup parentView;
	public int layoutRes;
	public Context context;
	public EditUserInfoHolder pickerData;

	public boolean cyclic;
	public boolean[] types = new boolean[]{true,
			true,
			true,
			false,
			false,
			false
	};
    public int startYear;
    public int endYear;

    public boolean centerLabel = true;
    public String label1;
    public String label2;

	public Typeface typeface = Typeface.MONOSPACE;
    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;
    public int itemsVisibleCount = 9;

	public PickerViewOptions(int layout)
	{
		super();
		// A layout argument of 1 selects pickerview_options; any other value, such as 0 or 2,
		// selects pickerview_time.
		layoutRes = layout == 1 ? R.layout.pickerview_options:R.layout.pickerview_time;
	}

}
