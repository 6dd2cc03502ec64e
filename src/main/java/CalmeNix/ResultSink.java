package CalmeNix;

import java.util.ArrayList;

/**
 * A sink for response processing
 */
public interface ResultSink {
	/**
	 * Handle a response
	 * 
	 * @param response the response
	 * @throws ServiceException on failure
	 */
	void handle(Response response) throws ServiceException;

	/**
	 * Bulk collect rows for a response
	 * 
	 * @param rows List of rows
	 * @throws ServiceException on failure
	 */
	void handleAll(ArrayList<Row> rows) throws ServiceException;
}
