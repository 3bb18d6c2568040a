// Stand-in for the bootstrap of the MoPub ad module, which is not in this project.
package m9.mopub;

public final class M9mopubBootstrap
{
}
