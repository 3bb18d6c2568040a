package m9.analytics;

/**
 * Registered with the runtime under the module id m9.analytics.
 */
public final class M9analyticsBootstrap
{

}
