/*
 * A mutable holder for the title, text, two button labels, background and date of a screen, filled
 * by direct field assignment with no validation.
 */
package ch.valneza.unity.inapp.model;

public class AboOnBoardingScreenModel {
    public String title;
    public String text;
    public String buyButtonTitle;
    public String closeButtonTitle;
    public String background;
    public String date;


    /**
     * Prints every field in declaration order, with a null field shown as 'null'.
     */
    @Override
    public String toString() {
        return "AboOnBoardingScreenModel{" +
                "title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", buyButtonTitle='" + buyButtonTitle + '\'' +
                ", closeButtonTitle='" + closeButtonTitle + '\'' +
                ", background='" + background + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
