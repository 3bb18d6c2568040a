// Stand-in for the bootstrap of the ti.styledlabel module (styled labels), which is not in this project.
package ti.styledlabel;

public final class StyledlabelBootstrap
{
}
