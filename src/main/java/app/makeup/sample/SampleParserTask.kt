/*
 * Runs each file in a shared downloads folder through face detection to get four colors, sends
 * them as hex parameters to a recommendation endpoint, and collects the names of files whose
 * request succeeded. Detection and requests run one file after another in the calling coroutine.
 * The per-file text writes are launched into the given scope on the IO dispatcher and are not
 * awaited, so they may finish after start returns. The collected names are saved as a JSON array
 * that parseSampleFile reads back.
 */
package app.makeup.sample

import android.content.Context
import android.os.Environment
import app.json.GsonProvider
import app.makeup3.FaceDetectorForPalette
import app.makeup3.PaletteHelper
import com.jalsario.business.common.MiscHelper
import com.jalsario.business.common.Result
import com.jalsario.business.tools.HttpRequest
import drawable.FileUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.internal.toHexString
import java.io.File

class SampleParserTask {
	/**
	 * When this folder is missing or unreadable, listFiles gives null, so no file is processed and
	 * an empty array is written.
	 */
	private val sampleDir = File(Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_DOWNLOADS), "smartMakeupSamples")

	suspend fun start(context: Context, scope: CoroutineScope): List<String> {
		val successFiles = ArrayList<String>(100)
		val outputDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
		val helper = PaletteHelper()
		sampleDir.listFiles()?.forEach { file ->
			val faceDetector = FaceDetectorForPalette(file.absolutePath, helper)
			val parseColor = faceDetector.load(false)
			if (parseColor != null) {
				if (parseColor.eyeBrow == -1 || parseColor.eyeShadow == -1
						|| parseColor.lips == -1 || parseColor.foundation == -1) {
					// at least one of the colors is still -1
				}
				scope.launch(Dispatchers.IO) {
					// toHexString neither pads nor drops alpha, so 0xFFAA3344 gives "#ffaa3344"
					// and 0x00FF00 gives "#ff00".
					val hexLips = '#' + parseColor.lips.toHexString()
					val hexShadow = '#' + parseColor.eyeShadow.toHexString()
					val hexBrow = '#' + parseColor.eyeBrow.toHexString()
					val hexFoundation = '#' + parseColor.foundation.toHexString()
					// Each line ends with a carriage return only.
					FileUtils.writeText(File(outputDir,
							"parseResult/${file.name}.txt").absolutePath,
							"lipstick:${hexLips}\r" +
							"shadow:${hexShadow}\r" +
							"brow:${hexBrow}\r" +
							"foundation:${hexFoundation}\r")


				}
				val httpRequest = HttpRequest("https://services.example/svr/recommend/hotstyles")
				httpRequest.addParam("lipstick", '#' + parseColor.lips.toHexString())
				httpRequest.addParam("shadow", '#' + parseColor.eyeShadow.toHexString())
				httpRequest.addParam("brow", '#' + parseColor.eyeBrow.toHexString())
				httpRequest.addParam("foundation", '#' + parseColor.foundation.toHexString())
				val response = httpRequest.getFormattedResponse<Any>()
				if (response is Result.Success) {
					// The name is added before its reply file is written, because that write runs
					// in a separate coroutine.
					successFiles.add("${file.name}.mba")
					scope.launch(Dispatchers.IO) {
						val resultFile = File(outputDir, "parseResult/${file.name}.mba")
						resultFile.parentFile?.mkdirs()
						FileUtils.writeText(resultFile.absolutePath, response.data.toString())
					}
				} else {
					MiscHelper.getInstance().showToast("${file.name} request failed", 1)
				}
			} else {
				MiscHelper.getInstance().showToast("${file.name} detect failed", 1)
			}
		}
		// Unlike the launched writes, this suspends until the JSON file is written.
		withContext(Dispatchers.IO) {
			val json = GsonProvider.gson.toJson(successFiles)
			val jsonFile = File(outputDir, "parseTestDataSet.json")
			jsonFile.parentFile?.mkdirs()
			FileUtils.writeText(jsonFile.absolutePath, json)
		}

		return successFiles
	}

	/** The names in a data-set file that start() wrote, or null when it can't be read. */
	fun parseSampleFile(file: File): List<String>? = try {
		// Empty text makes fromJson return null, so the result is null.
		GsonProvider.gson.fromJson(file.readText(), Array<String>::class.java)?.toList()
	} catch (e: Exception) {
		null
	}
}
