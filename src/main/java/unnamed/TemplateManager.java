/*
 * Builds a fixed list of rectangular collage templates once, in the singleton's constructor, and
 * serves them by id or by aspect ratio. Each template is a CurveConfig with one CurveData per
 * cell, built by template from rectangle fractions. selectTemplate only records an id, which
 * getTemplateById falls back to when asked for an unknown id.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The collage templates of the camera. A template's id is kept in CurveConfig.height and its
 * width/height ratio in scale; each curve is one cell, firstPoints being fractions of the
 * template and secondPoints the inward direction of each vertex (x right, y up).
 */
public class TemplateManager {
    private static TemplateManager instance;

    /**
     * getTemplates returns this list itself, so callers share it and can modify it.
     */
    private final ArrayList<CurveConfig> templates = new ArrayList<CurveConfig>();
    private int selectedId;

    public static synchronized TemplateManager getInstance() {
        if (instance == null) {
            instance = new TemplateManager();
        }
        return instance;
    }

    private TemplateManager() {
        // Ids 1 to 3 are single cells at 3:4, 1:1 and 9:16. Ids 4 and 5 split the template in
        // halves, side by side and stacked, and id 6 is a 2x2 grid.
        templates.add(template(1, 3f / 4f, new float[][]{{0, 0, 1, 1}}));
        templates.add(template(2, 1f, new float[][]{{0, 0, 1, 1}}));
        templates.add(template(3, 9f / 16f, new float[][]{{0, 0, 1, 1}}));
        templates.add(template(4, 1f, new float[][]{{0, 0, 0.5f, 1}, {0.5f, 0, 1, 1}}));
        templates.add(template(5, 3f / 4f, new float[][]{{0, 0, 1, 0.5f}, {0, 0.5f, 1, 1}}));
        templates.add(template(6, 3f / 4f, new float[][]{{0, 0, 0.5f, 0.5f}, {0.5f, 0, 1, 0.5f},
                {0, 0.5f, 0.5f, 1}, {0.5f, 0.5f, 1, 1}}));
        // The selection defaults to the first template's id.
        selectedId = templates.get(0).height;
    }

    /** Each cell is {left, top, right, bottom} in fractions of the template. */
    private static CurveConfig template(int id, float scale, float[][] cells) {
        CurveConfig config = new CurveConfig();
        config.height = id;
        config.scale = scale;
        for (int i = 0; i < cells.length; i++) {
            float l = cells[i][0], t = cells[i][1], r = cells[i][2], b = cells[i][3];
            // Lists the corners top-left, top-right, bottom-right, bottom-left. The right half
            // {0.5,0,1,1} gives "0.5,0.0,1.0,0.0,1.0,1.0,0.5,1.0".
            String corners = l + "," + t + "," + r + "," + t + "," + r + "," + b + "," + l + "," + b;
            // Every cell gets the same direction string, with one pair per corner in the corner
            // order above.
            config.curves.add(new CurveData(corners, i, "cell" + i, "1,-1,-1,-1,-1,1,1,1"));
        }
        return config;
    }

    public ArrayList<CurveConfig> getTemplates() {
        return templates;
    }

    /** Unknown ids give the selected template. */
    public CurveConfig getTemplateById(int id) {
        for (CurveConfig config : templates) {
            if (config.height == id) {
                return config;
            }
        }
        // The second pass looks for the selected id. If even that is missing, the first template
        // is returned.
        for (CurveConfig config : templates) {
            if (config.height == selectedId) {
                return config;
            }
        }
        return templates.get(0);
    }

    /** A one-cell template of this width/height ratio: a stored one when it is within 1%. */
    public CurveConfig getTemplateByRatio(float ratio) {
        for (CurveConfig config : templates) {
            // The tolerance is relative to the ratio. For 0.75, any stored scale within 0.0075
            // matches, so 0.7525 finds template 1 while 0.7 does not. Multi-cell templates are
            // skipped even when their scale matches.
            if (config.curves.size() == 1 && Math.abs(config.scale - ratio) <= ratio * 0.01f) {
                return config;
            }
        }
        // When nothing matches, a new one-cell template with id 0 is built; it is not added to the
        // list.
        return template(0, ratio, new float[][]{{0, 0, 1, 1}});
    }

    public void selectTemplate(int id) {
        // Any id is accepted. With an unknown selected id, getTemplateById ends up returning the
        // first template.
        selectedId = id;
    }
}
