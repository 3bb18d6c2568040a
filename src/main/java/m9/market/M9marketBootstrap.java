package m9.market;

/**
 * Registered with the runtime under the module id m9.market.
 */
public final class M9marketBootstrap
{

}
