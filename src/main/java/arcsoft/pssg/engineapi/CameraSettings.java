/*
 * Chooses picture size, preview size and preview frame-rate range from what a Camera.Parameters
 * object supports, and writes GPS data into it. For size, it first looks for the tallest size
 * matching an aspect ratio within 0.001 and no wider than a limit, then falls back to the size
 * with the most pixels under that width. For frame rate, it prefers a variable range between 6 and
 * 30 fps. All methods are static and change only the parameters object passed in.
 */
package arcsoft.pssg.engineapi;

import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraSettings {

	public CameraSettings() {
	}
	
	/**
	 * Two ratios count as equal when they differ by at most this.
	 */
	private static final double ASPECT_TOLERANCE = 0.001;
	
	/**
	 * Returns null when nothing matches. Example: ratio 4/3, maxWidth 1600, sizes 1920x1080,
	 * 1600x1200 and 1280x960. 1920x1080 fails the ratio test, and 1600x1200 beats 1280x960 by
	 * height.
	 */
	private static Size getHighestFitSize(int maxWidth,
			double maxAppectRatio, List<Size> sizeList) {

		Size fitSize = null;
		int maxHeight = Integer.MIN_VALUE;
		for (Size size : sizeList) {
			double viewCameraAspectRatio = ((double) (size.width)/(double) (size.height));
			if (Math.abs(viewCameraAspectRatio - maxAppectRatio) > ASPECT_TOLERANCE) {
				continue;
			}

			if (size.height > maxHeight && size.width <= maxWidth) {
				fitSize = size;
				maxHeight = size.height;
			}
		}

		return fitSize;
	}
	
	/**
	 * Ranges are in thousandths of a frame per second, hence the scaling by 1000. A fixed range,
	 * where min equals max, is chosen only when it is the sole entry; with several entries that
	 * are all fixed, null is returned. Example: {15000,15000}, {7000,30000} and {15000,30000} with
	 * 6 and 30 fps keeps the last two and returns {7000,30000}, whose interval of 23000 is the
	 * widest.
	 */
	private static int[] getPreviewFpsRange(List<int[]> supportedPreviewFpsRanges, int minfps, int maxfps) {
       ArrayList<int[]> canidateRangeList = new ArrayList<int[]>();
       int[] outRange = null;
       if (supportedPreviewFpsRanges == null) {
           return outRange;
       }
       
       int size = supportedPreviewFpsRanges.size();
       if(size > 0) {
           if (size == 1) {
               outRange = supportedPreviewFpsRanges.get(0);
               return outRange;
           }
           else {
               int preMinFps = minfps * 1000;
               int preMaxFps = maxfps * 1000;
               for (int i = 0; i < supportedPreviewFpsRanges.size(); i++) {
                  int[] range = supportedPreviewFpsRanges.get(i);
                  if (range[0] >= preMinFps && range[1] <= preMaxFps && range[0] != range[1]) {
                      canidateRangeList.add(range);
                  }
               }
               
             if (canidateRangeList.size() == 1) {
                 outRange = canidateRangeList.get(0);
                 return outRange;
             }
             else if (canidateRangeList.size() == 0) {
                 canidateRangeList.clear();
                     for (int i = 0; i < supportedPreviewFpsRanges.size(); i++) {
                     int[] tempRange = supportedPreviewFpsRanges.get(i);
                     if (tempRange[0] != tempRange[1]) {
                         canidateRangeList.add(tempRange);
                     }
                 }
            }
            // pick the candidate with the widest fps interval
            int bestInterval = 0;
            for (int i = 0; i < canidateRangeList.size(); i++) {
                int[] canidateRange = canidateRangeList.get(i);
                int interval = canidateRange[1] - canidateRange[0];
                // The strict comparison keeps the first of equally wide ranges.
                if (interval > bestInterval) {
                    bestInterval = interval;
                    outRange = canidateRange;
                }
            }
        }
       }
       
       return outRange;
	}
	
	/**
	 * Tries the requested ratio, then 4:3, then 16:9, skipping any fallback equal to the requested
	 * ratio. With no match, it takes the size with the most pixels no wider than maxWidth. If even
	 * that finds nothing, the picture size is left unchanged.
	 */
	public static void initialCameraPictureSize(int maxWidth,
			double maxAppectRatio, Camera.Parameters param) {

		List<Size> sizeList = param.getSupportedPictureSizes();
		
		if (sizeList == null) {
			return;
		}
		
		Size fitSize = null;
		double selectedAppectRatio = maxAppectRatio;
		int stage = 1;
		// try the requested ratio, then 4:3, then 16:9
		while (true) {
			fitSize = getHighestFitSize(maxWidth, selectedAppectRatio, sizeList);

			if (fitSize != null) {
				break;
			}

			// A 4:3 request jumps straight to 16:9 so that 4:3 is not tried twice.
			if (stage == 1) {
				if (Math.abs(maxAppectRatio - 4.0 / 3) < ASPECT_TOLERANCE) {
					selectedAppectRatio = 16.0 / 9;
					stage = 3;
				} else {
					 selectedAppectRatio = 4.0 / 3;
					 stage = 2;
				}
			} else if (stage == 2) {
				// A 16:9 request has already been tried, so the search stops here.
				if (Math.abs(maxAppectRatio - 16.0 / 9) < ASPECT_TOLERANCE) {
					break;
				} else {
					selectedAppectRatio = 16.0 / 9;
					 stage = 3;
				}
			} else {
				break;
			}
		}
		
		if (fitSize == null) {
			int maxPixels = -1;
			for (Size size : sizeList) {
				if (size.height * size.width > maxPixels && size.width <= maxWidth) {
					maxPixels = size.height * size.width;
					fitSize = size;
				}
			}
		}
		
		if (fitSize != null) {
			// The size is formatted as width, 'x', height and parsed back by setCameraPictureSize,
			// which sets it only if it appears in the supported list.
			setCameraPictureSize(fitSize.width + "x" + fitSize.height, sizeList, param);
		}
	}

	public static void initialCameraPreviewSize(int maxWidth, double maxAppectRatio, Camera.Parameters param) {
		List<Size> sizeList = param.getSupportedPreviewSizes();
		if (sizeList == null) {
			return;
		}
		
		Size fitSize = getHighestFitSize(maxWidth, maxAppectRatio, sizeList);
		
		if (fitSize == null) {
			List<Size> tempList = new ArrayList<Size>();
			for (Size size : sizeList) {
				if (size.width <= maxWidth) {
					tempList.add(size);
				}
			}

			int maxPixels = -1;
			for (Size size : tempList) {
				if (size.height * size.width > maxPixels) {
					fitSize = size;
					maxPixels = size.height * size.width;
				}
			}
		}
		
		if (fitSize != null) {
			param.setPreviewSize(fitSize.width, fitSize.height);
		}
	}

	/**
	 * Returns false when the string has no 'x' or no supported size matches exactly; a non-numeric
	 * part makes parseInt throw.
	 */
	private static boolean setCameraPictureSize(String pictureSize,
			List<Size> supportedSizes, Camera.Parameters params) {
		int index = pictureSize.indexOf('x');
		if (index == -1)
			return false;
		int width = Integer.parseInt(pictureSize.substring(0, index));
		int height = Integer
				.parseInt(pictureSize.substring(index + 1));
		for (Size size : supportedSizes) {
			if ((size.width == width) && (size.height == height)) {
				params.setPictureSize(width, height);
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Old GPS data is cleared and the current time in seconds is set first, so a timestamp is
	 * present even without a location. Latitude and longitude both exactly 0 count as no fix. A
	 * missing altitude is written as 0, and a nonzero fix time in milliseconds replaces the
	 * timestamp, converted to seconds.
	 */
	public static void setGpsParameters(Camera.Parameters parameters, Location location) {
		parameters.removeGpsData();
		parameters.setGpsTimestamp(System.currentTimeMillis() / 1000);

		if (location != null) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();

			boolean hasLatLon = (latitude != 0.0d) || (longitude != 0.0d);

			if (hasLatLon) {
				parameters.setGpsLatitude(latitude);
				parameters.setGpsLongitude(longitude);
				parameters.setGpsProcessingMethod(location.getProvider().toUpperCase());
				if (location.hasAltitude())
					parameters.setGpsAltitude(location.getAltitude());
				else
					parameters.setGpsAltitude(0);
				if (location.getTime() != 0) {
					parameters.setGpsTimestamp(location.getTime() / 1000);
				}
			}
		}
	}

	/**
	 * Tries a 6 to 30 fps range first. If none is found or setting it throws, it falls back to the
	 * highest single frame rate the camera lists.
	 */
	public static void setPreviewFrameRate(Camera.Parameters params) {
		boolean foundFPS = false;
		
		 	int[] fpsRange = getPreviewFpsRange(params.getSupportedPreviewFpsRange(), 6, 30);
            if (fpsRange != null) {
                try {
                    params.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    		fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
                    foundFPS = true;
                } catch (Exception e) {
                    foundFPS = false;
                    e.printStackTrace();
                }
            }

		if (!foundFPS) {
			List<Integer> frameRates = params.getSupportedPreviewFrameRates();
			if (frameRates != null) {
				Integer max = Collections.max(frameRates);
				params.setPreviewFrameRate(max);
			}
		}
	}
}
