/*
 * Reads hair-decoration settings from UTF-8 text, one line at a time, and returns them together
 * with the given template and mask images. On lines that contain HairKeyPoint, each "(x, y)" pair
 * is added to a flat feature array. On lines that contain maskLocation, a four-number group
 * becomes the mask rectangle. A null argument gives null; a parse failure still gives an object
 * that holds both images.
 */
package arcsoft.pssg.aplmakeupprocess;

import android.graphics.Rect;

import arcsoft.aisg.dataprovider.RawImage;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class APLHairDecorationParameter {
    private RawImage m_templateImage;
    private RawImage m_maskImage;
    /**
     * Flat x,y values in the order they were read, trimmed to the count read; null when no point
     * was found or the parse threw.
     */
    private int[] m_features;
    private Rect m_maskRect;

    static public APLHairDecorationParameter createWith(byte[] xmlData, RawImage templateImage, RawImage maskImage) {
        if (xmlData == null || templateImage == null || maskImage == null) {
            return null;
        }

        APLHairDecorationParameter decorationParameter = new APLHairDecorationParameter();

        try
        {
            String xmlString = new String(xmlData, "UTF-8");
            int len = xmlString.length();
            if (len > 0) {
                int maxLen = 200;
                // 200 slots hold at most 100 points; a 101st point writes past the end, and the
                // ArrayIndexOutOfBoundsException goes to the catch below.
                int[] features = new int[maxLen];
                int index = 0;

                StringReader stringReader = new StringReader(xmlString);
                BufferedReader bufferedReader = new BufferedReader(stringReader);

                Pattern pointPattern = Pattern.compile("\\((\\d+),\\s*(\\d+)\\)");

                String line = null;
                while ((line = bufferedReader.readLine()) != null ) {

                    // A line that contains both keywords is handled only here, because
                    // maskLocation is checked in the else branch. Example: "HairKeyPoint (10, 20)
                    // (30,40)" appends 10, 20, 30, 40.
                    if (line.contains("HairKeyPoint")) {
                        Matcher matcher = pointPattern.matcher(line);

                        while (matcher.find()) {
                            String xStr = matcher.group(1);
                            String yStr = matcher.group(2);

                            if (xStr != null && yStr != null) {
                                int x = Integer.parseInt(xStr);
                                int y = Integer.parseInt(yStr);

                                features[index++] = x;
                                features[index++] = y;
                            }

                        }
                    }
                    else if (line.contains("maskLocation")) {
                        // Each four-number group replaces the earlier rectangle, so the last group
                        // found wins; the numbers fill Rect's left, top, right and bottom in that
                        // order.
                        Matcher matcher = Pattern.compile("\\((\\d+),\\s*(\\d+),\\s*(\\d+),\\s*(\\d+)\\)").matcher(line);

                        while (matcher.find()) {
                            String xStr = matcher.group(1);
                            String yStr = matcher.group(2);
                            String wStr = matcher.group(3);
                            String hStr = matcher.group(4);
                            if (xStr != null && yStr != null && wStr != null && hStr != null) {
                                int x = Integer.parseInt(xStr);
                                int y = Integer.parseInt(yStr);
                                int w = Integer.parseInt(wStr);
                                int h = Integer.parseInt(hStr);

                                Rect rectInfo = new Rect(x, y, w, h);
                                decorationParameter.m_maskRect = rectInfo;

                            }
                        }
                    }
                }

                // Copying only index values drops the unused tail of the buffer, e.g. three points
                // give a six-element array.
                if (index > 0) {
                    int[] featureArr = new int[index];
                    System.arraycopy(features, 0, featureArr, 0, index);
                    decorationParameter.m_features = featureArr;
                }

            }
        }catch (Exception e)
        {
            // A rectangle set before the failure is kept; only the features are cleared.
            e.printStackTrace();
            decorationParameter.m_features = null;
        }

        decorationParameter.m_templateImage = templateImage;
        decorationParameter.m_maskImage = maskImage;

        return decorationParameter;
    }

    public int[] getFeaturePoints() {
        return m_features;
    }

    public RawImage getTemplateImage() {
        return m_templateImage;
    }

    public RawImage getMaskImage() {
        return m_maskImage;
    }

    public Rect getMaskRect() {return m_maskRect;}




}
