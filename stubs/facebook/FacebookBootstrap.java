// Stand-in for the bootstrap of the Facebook sign-in module, which is not in this project.
package facebook;

public final class FacebookBootstrap
{
}
