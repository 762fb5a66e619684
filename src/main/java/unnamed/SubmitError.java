package unnamed;

/** The texts of a refused submit: text, or alternateText for code 6. */
public final class SubmitError {
    public String text = "";
    public String alternateText = "";
}
