package app.core;

import androidx.lifecycle.LiveData;

import com.belmerix.launcher3.api.themes.model.RecommendedTheme;

import java.util.List;

/**
 * Room access to the cached recommended themes (table recommended_theme).
 */
public interface ThemeDao {

    LiveData<List<RecommendedTheme>> getThemes();

    void setThemes(List<RecommendedTheme> themes);

    void clear();
}
