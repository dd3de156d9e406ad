package obnenix.apis.common;

/**
 * How the members of a course group count: all of them, any one of them, or a range of them.
 */
public enum CourseRelationship {
	AND, OR, RANGE
}
