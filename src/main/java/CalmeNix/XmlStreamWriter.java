/*
 * Feeds XML text from an input stream, a file, a string or a parser state into the inherited
 * parse, and sends each parse event's node path to a direct output stream, an output file or an
 * in-memory buffer. processPending picks one source per call; writeChars counts characters, strips
 * a leading byte order mark and calls parse. The on callbacks map to numeric event types and pass
 * through dispatchEvent, handleEvent and writeEvent to writeXmlText, which also notifies the
 * listener. A final call with the finish flag runs finishOutput, which ends the parse, closes the
 * event file and reports the status code. A second stream, managed by writeToFile, copies raw
 * input text to a file when file output is on.
 */
package CalmeNix;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

class XmlStreamWriter extends AbstractState
{
    /**
     * Holds the file name that processPending parses.
     */
    private Counter             inputFiles   = new Counter();
    private Counter             inputStrings = new Counter();
    /**
     * The event output file name; writeToFile also writes its raw copy to this name.
     */
    private Counter             outputFiles = new Counter();
    /**
     * Set by addOutputString, appended to by writeToFile when no file name is set, and also used
     * as a last-resort input in processPending.
     */
    private Counter             outputStrings = new Counter();
    /**
     * Collects written text when there is no stream or file, or also when autoFlush is on.
     */
    private Counter             outputBuffer = new Counter();
    /**
     * Reset to -1 and passed unchanged to the listener's callbacks.
     */
    private int                 statusCode; 
    /**
     * Gates all writing in writeXmlText; the listener is notified even when it is false.
     */
    private boolean             ready;
    private boolean             autoFlush;
    /**
     * When false, writeXmlText refuses to open an output file that already exists.
     */
    private boolean             overwrite;
    private boolean             useFileOutput;
    /**
     * Characters passed to parse since the last closeFileStream; zero marks the start of input for
     * the byte order mark check.
     */
    private long                charCount;
    private WriterListener      listener;

    protected InputStream       inputStream        = null;
    protected OutputStream      outputStream       = null;
    /**
     * Event output file, opened lazily by writeXmlText.
     */
    private OutputStream        outputFileStream   = null;
    /**
     * Raw input copy file, opened lazily by writeToFile and closed on a flush call.
     */
    private OutputStream        fileOutStream      = null;


    public XmlStreamWriter(Object parent, Object owner){

        // Any XmlException from reset is dropped here.
        super(parent, owner);
        try {
            reset();
        } catch (XmlException exception) {
            // ignored
        }
    }

    public void setInputStream(InputStream is) throws XmlException {
        inputStream = is;
    }



    // parse an input stream
    private void parseStream(InputStream streamIn) {
        // Reads 4096-character chunks in the parser's encoding; each chunk is copied to file and
        // then parsed. A final empty call with the flag set closes the copy and finishes output.
        // Read failures become XmlException 305.
        try {
            InputStreamReader isr = new InputStreamReader(streamIn, encoding());
            char[] data = new char[4096];
            int len;

            while ((len = isr.read(data, 0, data.length)) > 0) {
                writeToFile(new String(data, 0, len), false);
                writeChars(data, len, false);
            }

            // Run through the buffers a final time
            // with the update flag set so we can
            // finish any partial data.
            writeToFile("", true);
            writeChars(data, 0, true);

        } catch (IOException e) {
            throw new XmlException(e, 305, ConfigUtil.describe(e));
        }
    }

    public String getOutputString() {
        return (outputStrings.get());
    }

    public boolean isOverwrite() {
        return (overwrite);
    }

    public void addInputString(String data) {
        inputStrings.set(data);
    }

    public void addInputFile(String fileName) {
        inputFiles.set(fileName);
    }

    public void addOutputString(String data) {
        outputStrings.set(data);
    }

    public void addSecondaryString(String data) {
        outputBuffer.set(data);
    }

    public void setStatusCode(int code) {
        statusCode = code;
    }

    public void setAutoFlush(boolean autoFlush_) {
        autoFlush = autoFlush_;
    }

    public void setUseFileOutput(boolean fileOutput) {
        useFileOutput = fileOutput;
    }

    public void setOverwrite(boolean overwrite_) {
        overwrite = overwrite_;
    }

    public void setListener(WriterListener listener_) {
        listener = listener_;
    }

    public void writeText(String output, boolean outFlush) {
        writeToFile(output, outFlush);
        writeString(output,charLength(output),outFlush);
    }

    public void processPending() {
        // A stream with bytes available takes priority; if available fails, the stream is treated
        // as empty and the other sources are tried.
        if (inputStream != null) {
            int streamLen = -1;
            try {
                streamLen = inputStream.available();
            } catch (IOException e) {
                // Ignore stream on available error
            }

            if (streamLen > 0) {
                parseStream(inputStream);
                return;
            }
        }

        ParserState state = currentState();
        // Only the first matching source runs: unfinished parser-state input, then the input file,
        // then the input string, then the output string.
        if ((state != null) && (state.hasInput()) && !state.isInputDone()) {
            processOutput();
        } else if (inputFiles.length() > 0) {
            parseFile(inputFiles.get());
        } else if (inputStrings.length() > 0) {
            writeString(inputStrings.get(), inputStrings.length(), true);
        } else if (outputStrings.length() > 0) {
            writeString(outputStrings.get(), outputStrings.length(),true);
        }
    }

    @Override
    public void reset() {
        super.reset();
        setReportEvents(true);
        setTrackPath(true);
        setValidate(false);
        setKeepText(true);
        // The status code starts at -1 until setStatusCode is called.
        statusCode = -1;
        ready = true;
        autoFlush = false;
        charCount = 0;
        listener = null;
        outputBytes = null;
    }

    private void writeString(String text, int len, boolean finish) {
        // len is passed straight through, so it must not exceed the text's length.
        writeChars(text.toCharArray(), len, finish);
    }

    private void parseFile (String xmlResponseFile) throws XmlException {
        BufferedReader bufferedReader = null;
        try
        {
            // Reads 10000-character chunks and flushes pending events after each one. The reader
            // is closed in finally, and read failures become XmlException 303.
            bufferedReader = ReaderFactory.createReader(new BufferedInputStream(new FileInputStream(xmlResponseFile)), 
                    encoding());
            // Read the file contents into a buffer
            char[] data;
            int len;

            data = new char[10000];

            while ((len = bufferedReader.read(data, 0, data.length)) > 0) {
                // parse each bite size chunk so an entire line doesn't get hung up on
                writeChars(data, len, false);
                flushPending();
            }

            writeChars(data, 0, true);
        }
        catch (IOException exception)
        {
            throw new XmlException(exception, 303, "Could not parse XML file: " + 
                    ConfigUtil.describe(exception));
        }
        finally
        {
            if (bufferedReader != null)
            {
                try
                {
                    bufferedReader.close();
                }
                catch (IOException exception)
                {
                    //ignore close error since we can't do anything about it
                }
            }
        }
    }

    // read the input text from the parser state and write it out
    private void processOutput() {
        // Pulls input text from the parser state by firing events until eof[0] becomes true,
        // writing each piece to the file copy and the parser, then marks the input done and
        // finishes with an empty flush.
        ParserState state = currentState();
        if (state == null){
            return;
        }

        boolean eof[] = new boolean[2];
        eof[0] = false;

        while (!eof[0]) {
            state.setInputText("");
            state.fireEvent(-1, 1, eof);

            String output = state.getInputText();

            writeToFile(output, false);

            writeString(output, charLength(output),false);
        }

        state.setInputDone(true);
        writeToFile("", true);
        writeString("", 0,true);
    }

    private void writeToFile (String xmlData, boolean flush){

        // Does nothing unless file output is enabled or an output file name is set; with no usable
        // name, the text goes to outputStrings.
        if (!useFileOutput && outputFiles.length() <= 0){
            return;
        }

        // get the output file
        String outputFileName = outputFiles.get();

        // No output file, write output to the buffer.
        if (charLength(outputFileName) <= 0 ){
            outputStrings.append(xmlData);
            return;
        }

        try {
            if (fileOutStream == null) {
                // FileOutputStream truncates an existing file, so after a flush closes the stream,
                // the next call starts the file over.
                fileOutStream = new FileOutputStream(outputFileName);
            }

            fileOutStream.write(ByteEncoder.toBytes(xmlData));
            fileOutStream.flush();

            if (flush && fileOutStream != null) {
                try {
                    fileOutStream.close();
                } catch (Exception ignore) {
                    // exception thrown on close ignored
                }

                fileOutStream = null;
            }
        } catch (Exception e) {
            // On any write failure the stream is closed and cleared before XmlException 607 is
            // thrown.
            try {
                fileOutStream.close();
            } catch (Exception ignore) {
                // exception thrown on close ignored
            }

            fileOutStream = null;
            throw new XmlException(607,
                    format("Failed to write XML to file \"{0}\": {1}.", outputFileName, ConfigUtil.describe(e)));
        }
    }
    @Override
    public void onStartDocument(String version) {
        dispatchEvent(0, currentNode(), version, null, null);

    }
    @Override
    public void onDoctype(String publicId, String systemId) {}
    @Override
    public void onEncoding(String encodingStr) {}
    @Override
    public void onText(String text) {
        dispatchEvent(4, currentNode(), text, null, null);

    }
    @Override
    public void onProcessingInstruction(String target, StringBuffer data) {}
    @Override
    public void onStartElement(String nameSpace, String localName, String rawName, boolean isTerminated) {
        dispatchEvent(1, currentNode(), nameSpace, localName, rawName);

    }
    @Override
    public void onEndElement(String nameSpace, String localName, String rawName, boolean isTerminated) {
        dispatchEvent(2, currentNode(), nameSpace, localName, rawName);

    }
    @Override
    public void onCData(String cdata) {
        dispatchEvent(5, currentNode(), cdata, null, null);

    }
    @Override
    public void onComment(String comment) {
        dispatchEvent(3, currentNode(), comment, null, null);

    }
    @Override
    public void onAttribute(String name, String value) {
        dispatchEvent(6, currentNode(), name, value, null);

    }
    @Override
    public void onEntity(String entity) {
        dispatchEvent(7, currentNode(), entity, null, null);

    }
    @Override
    public void onError(int errNum, String errText) {}
    
    
    
    
    
    
    /**
     * Event codes used by the callbacks: 0 start of document, 1 start element, 2 end element, 3
     * comment, 4 text, 5 CDATA, 6 attribute, 7 entity; doctype, encoding, processing instruction
     * and error events send nothing.
     */
    protected void dispatchEvent(int type, String path, String s1, String s2, String s3) {
        handleEvent(type, path, s1, s2, s3);
    }
    
    protected void handleEvent(int type, String path, String s1, String s2, String s3) {
        writeEvent(type, path);
    }
    
    protected void writeChars(char buffer[], int len, boolean finish) {
        int offset = 0;

        // The byte order mark is checked only at the very start of input; a ten-character buffer
        // beginning with U+FEFF is parsed from offset 1 with length 9, and charCount becomes 9.
        if ((charCount == 0) && (len > 0)) {
            // Skip the Unicode BOM if we find it at the
            // beginning of the XML stream
            if (buffer[0] == '\uFEFF') {
                offset++;
                len--;
            }
        }

        charCount += len;

        parse(buffer, offset, len);

        if (finish) {
            finishOutput();
        }
    }

    protected void writeEvent(int type, String path) {
        writeXmlText(path);
    }
    
    protected void finishOutput() {
        // Ends the parse before closing the file, so events raised at the end can still be written
        // to it. The state's output is then closed with an empty end-of-data event, and the
        // listener receives the status code.
        super.endParse();
        closeFileStream();

        ParserState state = currentState();
        if ((state != null) && state.hasOutput() && state.isOutputOpen()) {
            // Check on current string output
            boolean eof[] = new boolean[2];
            eof[0] = true;
            state.setOutputText("");
            state.fireEvent(-1, 2, eof);
            state.setOutputOpen(false);
        }

        // Notify the listener that's all folks
        if (listener != null) {
            listener.onFinished(statusCode);
        }
    }
    
    protected void closeFileStream() {
        if (outputFileStream != null) {
            try {
                outputFileStream.close();
            } catch (Exception ignore) {}
            outputFileStream = null;
        }
        // Resetting the count makes the next input check for a byte order mark again.
        charCount = 0;
    }
    
    protected void writeXmlText(String text) {
        if (ready) {
            // A direct output stream takes priority over the parser state, the file and the
            // buffer; write failures become XmlException 607.
            if (outputStream != null) {
                // If we have a direct reference to an
                // output stream, then write directly
                // to the stream.
                try
                {
                    outputStream.write(ByteEncoder.toBytes(text));
                    outputStream.flush();
                }
                catch (Exception e)
                {
                    throw new XmlException(607, format("Failed to write XML to output stream \"{0}\".", ConfigUtil.describe(e)));
                }

                if (autoFlush) {
                    outputBuffer.append(text);
                }
                return;
            } else {
                ParserState state = currentState();
                if ((state != null) && state.hasOutput() && state.isOutputOpen()) {
                    // Check on current string output
                    boolean eof[] = new boolean[2];
                    eof[0] = false;
                    state.setOutputText(text);
                    state.fireEvent(-1, 2, eof);
                }

                if (outputFiles.length() > 0) {
                    // If we have an output file defined,
                    // then flush the data to the file.
                    if ((outputFileStream == null) && !isOverwrite() && new File(outputFiles.get()).exists()) {
                        throw new XmlException(111, "OutputFile already exists and Overwrite is False.");
                    }

                    try {
                        if (outputFileStream == null) {
                            outputFileStream = new FileOutputStream(outputFiles.get());
                        }
                        outputFileStream.write(ByteEncoder.toBytes(text));
                        outputFileStream.flush();
                    } catch (Exception e) {
                        closeFileStream();
                        throw new XmlException(607, format("Failed to write XML to file \"{0}\": {1}.", outputFiles.get(), ConfigUtil.describe(e)));
                    }

                    if (autoFlush) {
                        outputBuffer.append(text);
                    }
                } else {
                    // No output file, so save the output.
                    outputBuffer.append(text);
                }
            }
        }

        if (listener != null) {
            listener.onOutput(statusCode, text);
        }
    }
}
