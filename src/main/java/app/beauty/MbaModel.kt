package app.beauty

/**
 * The engine's "EyebrowAdjust" style section for the three brow sliders: thickness
 * (WidthIntensity), length (LengthenIntensity) and lift (LocateIntensity), each -100..100.
 */
fun eyebrowAdjustJson(thickness: Int, length: Int, lift: Int): String =
    "{\"EyebrowAdjust\":{\"Enable\":true,\"WidthIntensity\":$thickness," +
        "\"LengthenIntensity\":$length,\"LocateIntensity\":$lift}}"
