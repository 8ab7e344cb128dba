/*
 * Parses an optional set of visual style keys from JSON into typed fields, each keeping its zero
 * or empty default when its key is absent. The parsed flag reports success and is what Layout
 * checks to accept or reject a node. clone returns a field-by-field copy.
 */
package so.plotline.insights.Models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Styles implements Cloneable {
    /**
     * False from the empty constructor and after any JSONException, even one thrown after it was
     * set true below.
     */
    public Boolean parsed = false;
    public String bgColor = "";
    public Integer borderSize = 0;
    public String borderColor = "";
    public Integer borderRadius = 0;
    public Float fontSize = 0.0f;
    public String fontColor = "";
    public Float fontSpacing = 0.0f;
    public Integer fontWeight = 0;
    public Integer lineHeight = 0;
    public List<String> textDecorations = new ArrayList<>();
    public String fontFamily = "";
    public String fontUrl = "";
    public Boolean shouldAnimate = false;
    public Integer numberOfLines = 0;

    public Styles(JSONObject styles) {
        try {
            if (styles.has("bgColor")) {
                this.bgColor = styles.getString("bgColor");
            }
            if (styles.has("borderSize")) {
                this.borderSize = styles.getInt("borderSize");
            }
            if (styles.has("borderColor")) {
                this.borderColor = styles.getString("borderColor");
            }
            if (styles.has("borderRadius")) {
                this.borderRadius = styles.getInt("borderRadius");
            }
            if (styles.has("fontSize")) {
                this.fontSize = (float)styles.getDouble("fontSize");
            }
            if (styles.has("fontColor")) {
                this.fontColor = styles.getString("fontColor");
            }
            if (styles.has("fontSpacing")) {
                this.fontSpacing = (float)styles.getDouble("fontSpacing");
            }
            if (styles.has("fontWeight")) {
                this.fontWeight = styles.getInt("fontWeight");
            }
            if (styles.has("lineHeight")) {
                this.lineHeight = styles.getInt("lineHeight");
            }

            if (styles.has("textDecoration")) {
                JSONArray textDecorations = styles.getJSONArray("textDecoration");
                // The JSON key is the singular textDecoration; its array replaces the default
                // empty list.
                this.textDecorations = new ArrayList<>();
                for (int i=0; i<textDecorations.length(); i++) {
                    this.textDecorations.add(textDecorations.getString(i));
                }
            }
            if (styles.has("fontFamily")) {
                this.fontFamily = styles.getString("fontFamily");
            }

            // Set before the remaining reads, but the catch resets it, so it ends true only if
            // every key present parses.
            this.parsed = true;

            if (styles.has("fontURL")) {
                this.fontUrl = styles.getString("fontURL");
            }

            // An explicit JSON null is skipped here, keeping false, instead of being read as a
            // boolean.
            if (styles.has("shouldAnimate") && !styles.isNull("shouldAnimate")) {
                this.shouldAnimate = styles.getBoolean("shouldAnimate");
            }
            if (styles.has("numberOfLines") && !styles.isNull("numberOfLines")) {
                this.numberOfLines = styles.getInt("numberOfLines");
            }
        }  catch (JSONException e) {
            this.parsed = false;
            e.printStackTrace();
        }
    }

    public Styles() {

    }

    /**
     * Shallow copy: textDecorations is the same list object in both copies, so mutating it affects
     * the original. The fallback does not run in practice since the class implements Cloneable.
     */
    @Override
    public Styles clone() {
        try {
            return (Styles) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return new Styles();
    }
}
