/*
 * Holds two boolean flags created once, when the class loads, through the registry's shared
 * factory. The second argument is each flag's default: true for the first and false for the
 * second.
 */
package unnamed;

public final class MeasurementFlags {
    public static final FlagValue fixAppUpdateLogging;
    public static final FlagValue fixServiceRequestOrdering;

    static {
        FlagFactory factory = FlagRegistry.factory;
        fixAppUpdateLogging = factory.createFlag("measurement.set_default_event_parameters.fix_app_update_logging", true);
        fixServiceRequestOrdering = factory.createFlag("measurement.set_default_event_parameters.fix_service_request_ordering", false);
    }
}
