package services.mobile.location;

/**
 * A location request of one mobile-services provider (Google or another), handed back to that
 * provider's {@link LocationClient}.
 */
public interface LocationRequestSpec {

    /**
     * The provider's own request object.
     */
    Object getRequest();
}
