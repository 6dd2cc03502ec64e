package CalmeNix;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * The input and output channels of a parser: XML text is read from a reader and written to a
 * writer, one event at a time.
 */
class ParserState {

    private final Reader input;
    private final Writer output;
    private String inputText = "";
    private String outputText = "";
    private boolean inputDone;
    private boolean outputOpen;

    /** Constructs the channels; either may be null. */
    public ParserState(Reader input, Writer output) {
        this.input = input;
        this.output = output;
        this.outputOpen = output != null;
    }

    /** Returns true when there is an input reader. */
    public boolean hasInput() {
        return input != null;
    }

    /** Returns true when there is an output writer. */
    public boolean hasOutput() {
        return output != null;
    }

    /** Returns true when the input was read to its end. */
    public boolean isInputDone() {
        return inputDone;
    }

    /** Sets whether the input was read to its end. */
    public void setInputDone(boolean done) {
        inputDone = done;
    }

    /** Returns true while output can be written. */
    public boolean isOutputOpen() {
        return outputOpen;
    }

    /** Sets whether output can be written. */
    public void setOutputOpen(boolean open) {
        outputOpen = open;
    }

    /** Returns the input text of the last read event. */
    public String getInputText() {
        return inputText;
    }

    /** Sets the input text. */
    public void setInputText(String text) {
        inputText = text;
    }

    /** Sets the text the next write event writes. */
    public void setOutputText(String text) {
        outputText = text;
    }

    /**
     * Runs an event for the processor at the index (-1 for none): 1 reads the next input text
     * (eof[0] set at the end); 2 writes the output text and closes the writer when eof[0] is set.
     */
    public void fireEvent(int index, int event, boolean[] eof) {
        try {
            if (event == 1) {
                char[] buffer = new char[4096];
                int len = input.read(buffer);
                eof[0] = len < 0;
                inputText = len < 0 ? "" : new String(buffer, 0, len);
            } else if (event == 2) {
                output.write(outputText);
                if (eof[0]) {
                    output.close();
                } else {
                    output.flush();
                }
            }
        } catch (IOException e) {
            throw new XmlException(e, 305, ConfigUtil.describe(e));
        }
    }
}
