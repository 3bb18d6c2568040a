package m9.googleplayservices;

/**
 * Registered with the runtime under the module id m9.googleplayservices.
 */
public final class M9googleplayservicesBootstrap
{

}
