/*
 * Gson TypeToken that supplies the generic list-of-SkinRecord type for parsing the history
 * response.
 */
package com.jalsario.business.skin.fragments;

import com.google.gson.reflect.TypeToken;
import com.jalsario.business.skin.SkinRecord;

import java.util.List;

public final class SkinRecordListType extends TypeToken<List<? extends SkinRecord>> {}
