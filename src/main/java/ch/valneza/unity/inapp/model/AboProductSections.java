package ch.valneza.unity.inapp.model;

import java.util.List;

import ch.valneza.unity.disco.base.model.AboProduct;

/**
 * The in-app offer as configured: sections, each with the products offered in it.
 */
public class AboProductSections {

    public List<AboProductSection> sections;

    public static class AboProductSection {
        public String title;
        public List<AboProduct> items;
    }
}
