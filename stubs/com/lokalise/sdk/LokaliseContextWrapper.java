/* Stand-in for the Lokalise over-the-air strings SDK, which no registry serves: strings come from the bundled resources. */
package com.lokalise.sdk;

import android.content.Context;
import android.content.ContextWrapper;

public class LokaliseContextWrapper extends ContextWrapper {
    private LokaliseContextWrapper(Context base) { super(base); }

    /** Wraps the context; its resources are the bundled ones. */
    public static ContextWrapper wrap(Context base) { return new LokaliseContextWrapper(base); }
}
