/*
 * Holds the face data the hair engine needs: parallel lists of face models and face outlines plus
 * the index of the selected face. createWith checks the inputs, and equals lets the engine tell
 * whether it already sent the same face set.
 */
package arcsoft.pssg.aplmakeupprocess;

import java.util.ArrayList;

public class APLRealHairFaceInfo
{
    public ArrayList<APLFaceModel> m_faceModels;
    public ArrayList<APLFaceOutline> m_faceOutlines;
    public int m_curFaceIndex;

    static public APLRealHairFaceInfo createWith(ArrayList<APLFaceModel> faceModels, ArrayList<APLFaceOutline> faceOutlines, int curFaceIndex){
        // Rejects null lists, lists of different lengths and an index at or past the face count;
        // for example, three faces allow indices up to 2.
        if((faceModels == null) || (faceOutlines == null) || (curFaceIndex >= faceModels.size()) || (faceModels.size() != faceOutlines.size())){
            DebugAssert.debug_NSParameterAssert(false);
            return null;
        }
        APLRealHairFaceInfo objRealHairFaceInfo = new APLRealHairFaceInfo();
        // The lists are stored as given, so changes the caller later makes to them also show up
        // here and in equals.
        objRealHairFaceInfo.m_faceModels = faceModels;
        objRealHairFaceInfo.m_faceOutlines = faceOutlines;
        objRealHairFaceInfo.m_curFaceIndex = curFaceIndex;
        return objRealHairFaceInfo;
    }
    public int curFaceIndex(){
        return m_curFaceIndex;
    }
    public ArrayList<APLFaceModel> faceModels(){
        return m_faceModels;
    }
    public ArrayList<APLFaceOutline> faceOutlines(){
        return m_faceOutlines;
    }

    @Override
    public boolean equals(Object anObject){
        if (this == anObject) {
            return true;
        }

        if ((anObject != null) && (anObject instanceof APLRealHairFaceInfo)) {
            APLRealHairFaceInfo aFaceInfo = (APLRealHairFaceInfo)anObject;

            // Compares the lists element by element through their equals, so the result depends on
            // how APLFaceModel and APLFaceOutline define equality.
            return ((m_faceModels.equals(aFaceInfo.m_faceModels)) && (m_faceOutlines.equals(aFaceInfo.m_faceOutlines)) && (m_curFaceIndex == aFaceInfo.m_curFaceIndex));
        }

        return false;
    }
}
