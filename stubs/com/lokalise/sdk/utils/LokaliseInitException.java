/* Stand-in for the Lokalise over-the-air strings SDK, which no registry serves: strings come from the bundled resources. */
package com.lokalise.sdk.utils;

public class LokaliseInitException extends RuntimeException {
    public LokaliseInitException(String message) { super(message); }
}
