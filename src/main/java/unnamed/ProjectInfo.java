package unnamed;

/**
 * The project's title and creator details, read from the project's settings row.
 */
public final class ProjectInfo {
    public String title = "";
    public String creator = "";
    public String info = "";
    public String email = "";
    public String website = "";
}
