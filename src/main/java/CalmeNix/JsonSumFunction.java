/*
 * Implements JSON_SUM, which takes a JSON document (or a JsonReader that is already loaded) and a
 * path, and adds up the values the path selects as doubles. fetchJsonValues turns the path into a
 * "/json/..." reader path and returns a Vector of string values. The path may use dots or slashes
 * and may start with "$". It may also hold one bracketed selector: a single index, a range "a..b",
 * "x", or empty brackets for every element. The Vector holds null for JSON null nodes and for
 * missing subpaths. evaluate returns null when no entry in the Vector is non-null.
 */
package CalmeNix;

import java.util.Iterator;
import java.util.Vector;

public class JsonSumFunction extends AbstractFunction {

    public JsonSumFunction() {
        super("JSON_SUM", 8, 2, 2);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] params) throws Exception {
        // When checkArguments rejects the parameters, the function yields null rather than raising
        // an error.
        if (!checkArguments(params, true)) {
            return null;
        }

        Vector values = fetchJsonValues(params);
        
        // sum stays null until the first non-null value arrives, so an empty or all-null Vector
        // yields null rather than 0. For example, "1.5", null and "2" sum to 3.5.
        Double sum = null;
        Iterator i = values.iterator();
        
        while (i.hasNext()) {
            Object obj = i.next();
            if (obj != null) {
                String value = (String)obj;
                if (sum == null) {
                    sum = 0.0;
                }
                // Any failure while converting a value is reported as a Function error that names
                // the value that could not be read.
                try {
                    sum += ConfigUtil.toDouble(value, 0.0);
                } catch(Exception  e) {
                    throw ErrorFactory.create("Function", 
                            ConfigUtil.format("The value {0} is not a numeric.",
                                    new Object[] { value }),
                            new Object[0]);
                }
            }
        }
        
        return sum;
    }
    
    public static Vector fetchJsonValues(Object[] params) throws Exception {
        // With no document there is nothing to select, so evaluate sees an empty Vector and
        // returns null.
        if (params.length == 0 || params[0] == null) {
            return new Vector();
        }
        
        JsonReader json = null;
        
        try {
            // A reader passed in is used as it is, without the options set below, and is moved to
            // other nodes by selectPath.
            if (params[0] instanceof JsonReader) {
                json = (JsonReader) params[0];
            } else {
                json = new JsonReader(null);
                
                json.setLenient(true);
                json.setOption("CacheContent=False");
                json.setOption("FireEventsOnBrackets=True");
                json.setOption("StringProcessingOptions=1");
                json.load(params[0].toString());
            }
            
            String path = "";
            if (params.length >= 2) 
                path = ValueUtils.asString(params[1], "");
                
            int indexAdjust = 0;
            // Selector numbers are 0-based when the path does not start with "/", and 1-based when
            // it does. So "a[0]" and "/a[1]" both pick the first element.
            if (!path.startsWith("/"))
                indexAdjust = 1; //param path didn't start with "/", the indexing should start from 0
            
            if (path.startsWith("$")) 
                path = path.substring(1); // remove the unwanted prefix
            
            StringBuffer basePath = new StringBuffer();
            StringBuffer subPath = new StringBuffer();
            String indexes = "";

            basePath.append("/json/");
            
            // Only the first "[" and the first "]" are looked at. A selector exists only when both
            // brackets are present.
            int leftBracketIdx = path.indexOf("[");
            int rightBracketIdx = path.indexOf("]");
            
            boolean hasArrayIndex = (leftBracketIdx != -1) && (rightBracketIdx != -1);
            if (hasArrayIndex) {
                // Example: for "a.b[1..2].c", basePath becomes "/json/a/b/", subPath becomes "/c"
                // and indexes becomes "1..2".
                String part1 = path.substring(0, leftBracketIdx).replace('.', '/');
                basePath.append(part1);
                if (!part1.endsWith("/") && part1.length() > 0) 
                    basePath.append("/");
                
                String part2 = path.substring(rightBracketIdx + 1).replace('.', '/');
                if (!part2.startsWith("/") && part2.length() > 0) 
                    subPath.append("/");
                subPath.append(part2);
                
                indexes = path.substring(leftBracketIdx + 1, rightBracketIdx);
            } else {
                // Without brackets, the whole path (with a leading "/" dropped) names a single
                // node, which may itself be an array.
                String pathPart = path.replace('.', '/');
                if (pathPart.startsWith("/"))
                    basePath.append(pathPart.substring(1));
                else
                    basePath.append(pathPart);
            }
            
            //-- supports "x" (whole array) and index ranges "a..b"
            boolean appliesToWholeArrayForSure = false;
            boolean appliesToIndexesRange = false;
            int beginIndex = -1;
            int endIndex = -1;
            try {
                if (indexes.length() > 0) {
                    // Unparsable bounds become -1. An end of -1 leaves the range open, so "2.."
                    // takes every element from 2 on. A begin of -1 lets every element pass the
                    // lower bound.
                    int rangeSign = indexes.indexOf("..");
                    if (rangeSign > -1) {
                        appliesToIndexesRange = true;
                        
                        beginIndex = ConfigUtil.toInt(indexes.substring(0, rangeSign), -1);
                        endIndex = ConfigUtil.toInt(indexes.substring(rangeSign + 2), -1);
                    } else {
                        if (indexes.equalsIgnoreCase("x")) {
                        	appliesToWholeArrayForSure = true;
                        } else {
                            // A single index that is not a number becomes -1, which matches no
                            // element.
                            beginIndex = ConfigUtil.toInt(indexes, -1);
                        }
                    }
                } else { 
                	// Empty brackets "[]" select the whole array, just like "x" does.
                	appliesToWholeArrayForSure = true;
                }
            } catch (ServiceException ex) {
                throw ErrorFactory.create("Function", 
                        ConfigUtil.format("Invalid path :{0}, {1}.",
                                new Object[] { path, ConfigUtil.describe(ex) }),
                        new Object[0]);
            }
            
            Vector vector = new Vector();
            if (hasArrayIndex) {
                String path1 = basePath.toString();
                // In the selector case, a missing base path or a null base node adds nothing, so
                // the Vector stays empty.
                boolean applicable = json.hasPath(path1);
                if (applicable) {
                    json.selectPath(path1);
                    int type = json.getNodeType();
                    
                    // node type 5 is a null node
                    if (type != 5) {
                        int size = json.getChildCount();
                        
                        for (int i = 0; i < size; ++i) {
                            // idx is the element's number in the caller's counting. With "a[1..2]"
                            // the numbering is 0-based, so the children at i = 1 and i = 2 match.
                            int idx = indexAdjust == 1 ? i : i + 1;
                            
                            boolean fitted = false;
                            if (appliesToIndexesRange) {
                                fitted = (idx >= beginIndex && (idx <= endIndex || endIndex == -1));
                            } else {
                                if (appliesToWholeArrayForSure)
                                    fitted = true;
                                else
                                    fitted = (idx == beginIndex);
                            }
                            
                            if (fitted) {
                                // Reader paths count elements from 1, so child i is addressed as
                                // [i + 1]. Continuing the earlier example, this gives
                                // "/json/a/b/[2]/c".
                                String path2 = path1 + "[" + (i + 1) + "]" + subPath.toString();
                                
                                String value = null;
                                boolean applicable2 = json.hasPath(path2);
                                
                                if (applicable2) {
                                    json.selectPath(path2);
                                    int type2 = json.getNodeType();
                                    
                                    if (type2 != 5)
                                        value = json.getNodeValue();
                                    else
                                        value = null;
                                }
                                
                                // An entry is added for every matched element, and it is null when
                                // the subpath is missing or the node is null, so entries stay
                                // aligned with elements.
                                vector.add(value);
                            }
                        }
                    }
                } 
            } else {
                String wantedPath = basePath.toString();
                boolean applicable = json.hasPath(wantedPath);
                
                //--- return null if the wanted node doesn't exist under the path
                if (applicable) {
                    json.selectPath(wantedPath);
                    // An array node at the path gives one entry per child, with null for null
                    // children. Any other node type gives its single value.
                    switch (json.getNodeType()) {
                        case 5: // null node
                            vector.add(null);
                            break;
                        case 1: // array node
                            int arrSize = json.getChildCount();
                            for (int i = 0; i < arrSize; ++i) {
                                String entry = null;
                                int entryType = json.getChildType(i);
                                if (entryType != 5)
                                    entry = json.getChildValue(i);
                                else
                                    entry = null;
                                vector.add(entry);
                            }
                            break;
                        default:
                            vector.add(json.getNodeValue());
                    }
                } else{
                	// A path that does not exist gives one null entry, so the caller sees a single
                	// empty value rather than an empty list.
                	vector.add(null);
                }
            }
            
            return vector;
        } catch (Exception ex) {
            throw ErrorFactory.create("Function", 
                    ConfigUtil.describe(ex),
                    new Object[0]);
        }
    }

	
}
