/*
 * Carries the serializable settings an album loader reads: the api name, an id, calcDimension and
 * xmAlbumTitleRule. It has value equality over all four, so two params with the same settings
 * compare equal and hash alike.
 */
package com.ralrazo.UI.audio.data;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.Objects;

@Keep
public class XmlyParam implements Serializable {
    /**
     * XmlyApiType
     */
    public String xmApiType;
    public long xmColumnId;

    public int calcDimension;

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof XmlyParam)) {
            return false;
        }
        XmlyParam xmlyParam = (XmlyParam) o;
        return Objects.equals(xmApiType, xmlyParam.xmApiType) && Objects.equals(xmColumnId, xmlyParam.xmColumnId) && Objects.equals(calcDimension, xmlyParam.calcDimension) && Objects.equals(xmAlbumTitleRule, xmlyParam.xmAlbumTitleRule);
    }

    @Override
    public int hashCode() {
        return Objects.hash(xmApiType, xmColumnId, calcDimension, xmAlbumTitleRule);
    }

    /**
     * Declared after equals and hashCode, but both of them still compare and hash it.
     */
    public int xmAlbumTitleRule;
}
