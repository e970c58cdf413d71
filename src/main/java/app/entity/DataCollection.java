package app.entity;

import java.util.ArrayList;

/**
 * The rows of a Genesis reply, each row holding its fields as strings.
 */
public class DataCollection extends ArrayList<ArrayList<String>> {
}
