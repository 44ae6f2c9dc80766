package app.makeup.coroutines;

import com.jalsario.business.edit.dao.Intensity;

/**
 * Reads the progress an Intensity holds for one feature key of the one-step makeup panel.
 */
public final class IntensityLevels {

    private IntensityLevels() {
    }

    /**
     * Keys 1 to 4 pick shape, makeup, concealer and filter. Any other key, including 0, gives
     * skin.
     */
    public static int featureLevel(Intensity intensity, int featureKey) {
        switch (featureKey) {
            case 1:
                return intensity.getShape();
            case 2:
                return intensity.getMakeup();
            case 3:
                return intensity.getConcealer();
            case 4:
                return intensity.getFilter();
            default:
                return intensity.getSkin();
        }
    }
}
