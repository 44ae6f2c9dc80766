/*
 * Reads face-paint settings from UTF-8 text, one line at a time, into three flat x,y arrays: key
 * points, left-eye concealer points and right-eye concealer points. Each line is sorted by
 * keyword, and every "(x, y)" pair on it is added to that keyword's buffer. After reading, the
 * buffers are trimmed to the values read. Key points from a full set are first reduced to a fixed
 * 22-point subset by convertStickKeyPoint, which callers can also use on their own.
 */
package arcsoft.pssg.aplmakeupprocess;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class APLManuPaintParameter {
    /**
     * Null when no key point was read or the parse threw; otherwise the trimmed key points,
     * reduced to 22 points (44 ints) when at least 23 points were read.
     */
    public  int[] m_features;
    public int[] m_leftPoints;
    public int[] m_rightPoints;

    /**
     * Output point i is input point stickKeyPointIdx[i]; the 22 entries match the stickNum used
     * below.
     */
    public static int[] stickKeyPointIdx = {
            30,
            33,
            36,
            0,
            2,
            3,
            5,
            6,
            7,
            8,
            9,
            10,
            11,
            12,
            13,
            17,
            15,
            18,
            20,
            22,
            26,
            28
    };

    private APLManuPaintParameter() {}

    public static int[] convertStickKeyPoint(int[] fullKeyPoints)
    {
        // Fewer than 46 ints (23 points) returns the same array object, not a copy.
        if (fullKeyPoints.length < 46) {
            return fullKeyPoints;
        }

        // 按 stickKeyPointIdx 取出 22 个贴纸关键点
        int stickNum = 22;
        int[] stickKeyPoint = new int[stickNum * 2];
        for (int i = 0; i < stickNum; ++i) {
            int index = i * 2;
            // Example: for i = 0, index 30 reads input elements 60 and 61 into output elements 0
            // and 1; the largest index, 36, reads elements 72 and 73.
            stickKeyPoint[index] = fullKeyPoints[stickKeyPointIdx[i] * 2];
            stickKeyPoint[index + 1] = fullKeyPoints[stickKeyPointIdx[i] * 2  + 1];
        }

        return stickKeyPoint;
    }

    static public APLManuPaintParameter createWith(byte[] xmlData) {
        if( xmlData == null ){
            return null;
        }

        APLManuPaintParameter paintParameter = new APLManuPaintParameter();

        try
        {

            String xmlString = new String(xmlData, "UTF-8");
            int len = xmlString.length();
            if (len > 0) {
                // Each buffer holds 200 ints, so at most 100 points; a 101st point in any one list
                // throws into the catch below.
                int maxLen = 200;
                int[] features = new int[maxLen];
                int[] lefts = new int[maxLen];
                int[] rights = new int[maxLen];
                int fIdx = 0;
                int lIdx = 0;
                int rIdx = 0;

                StringReader stringReader = new StringReader(xmlString);
                BufferedReader bufferedReader = new BufferedReader(stringReader);

                Pattern pointPattern = Pattern.compile("\\((\\d+),\\s*(\\d+)\\)");

                String line = null;
                while ((line = bufferedReader.readLine()) != null ) {

                    // The checks run in order and only the first match is used, so a line
                    // containing KeyPoint is never treated as a concealer line, even if it also
                    // names one.
                    if (line.contains("KeyPoint")) {
                        Matcher matcher = pointPattern.matcher(line);

                        while (matcher.find()) {
                            String xStr = matcher.group(1);
                            String yStr = matcher.group(2);

                            if (xStr != null && yStr != null) {
                                int x = Integer.parseInt(xStr);
                                int y = Integer.parseInt(yStr);

                                features[fIdx++] = x;
                                features[fIdx++] = y;
                            }

                        }
                    }
                    else if (line.contains("LeftEyeColorConcealer")) {
                        Matcher matcher = pointPattern.matcher(line);

                        while (matcher.find()) {
                            String xStr = matcher.group(1);
                            String yStr = matcher.group(2);

                            if (xStr != null && yStr != null) {
                                int x = Integer.parseInt(xStr);
                                int y = Integer.parseInt(yStr);

                                lefts[lIdx++] = x;
                                lefts[lIdx++] = y;
                            }

                        }
                    }
                    else if (line.contains("RightEyeColorConcealer")) {
                        Matcher matcher = pointPattern.matcher(line);

                        while (matcher.find()) {
                            String xStr = matcher.group(1);
                            String yStr = matcher.group(2);

                            if (xStr != null && yStr != null) {
                                int x = Integer.parseInt(xStr);
                                int y = Integer.parseInt(yStr);

                                rights[rIdx++] = x;
                                rights[rIdx++] = y;
                            }

                        }
                    }
                }

                if (fIdx > 0) {
                    // Only the values read are converted, so fewer than 23 points come back as
                    // read.
                    features = APLManuPaintParameter.convertStickKeyPoint(Arrays.copyOf(features, fIdx));

                    int[] featureArr = new int[features.length];
                    System.arraycopy(features, 0, featureArr, 0, features.length);
                    paintParameter.m_features = featureArr;
                }

                // The left and right lists are trimmed like the features but not reduced, e.g. two
                // points give four ints.
                if (lIdx > 0) {
                    int[] leftArr = new int[lIdx];
                    System.arraycopy(lefts, 0, leftArr, 0, lIdx);
                    paintParameter.m_leftPoints = leftArr;
                }

                if (rIdx > 0) {
                    int[] rightArr = new int[rIdx];
                    System.arraycopy(rights, 0, rightArr, 0, rIdx);
                    paintParameter.m_rightPoints = rightArr;
                }
            }
        }
        catch (Exception e)
        {
            // Every exception the parse can raise happens before any field is assigned, so on
            // failure all three arrays stay null and the object is still returned.
            e.printStackTrace();
            paintParameter.m_features = null;
        }

        return paintParameter;
    }

}
