/*
 * Gson model grouping FAQ articles under section names; the map stays empty when the "sections"
 * key is absent.
 */
package com.belmerix.launcher3.feedback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaqSections
{
    @SerializedName("sections")
    @Expose
    private Map<String, List<FaqArticle>> sections = new HashMap<>();

    public Map<String, List<FaqArticle>> getSections()
    {
        return sections;
    }
}
