package obnenix.apis.common.match.spw.workflow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

import redlantern.actions.CatalogCourseService;
import redlantern.actions.TermService;
import redlantern.actions.apis.common.CatalogCourse;
import redlantern.actions.apis.common.CatalogCourseRequirement;
import redlantern.actions.yearterm.TermInstance;

import obnenix.DCPService;
import obnenix.apis.common.Course;
import obnenix.apis.common.Plan;
import obnenix.apis.common.Status;
import obnenix.roadmap.support.CourseHelper;

/**
 * Statuses come from historical attempts. Flags come from DCP availability, pre- and
 * co-requisites, and, when enabled, whether a course meets its intended subrequirement.
 */
public class DefaultCourseStatusDelegator implements CourseStatusDelegator {
    
    private TermService termService;
    private DCPService dcpService;
    private CatalogCourseService catalogCourseService;
    private CourseHelper courseHelper;
    private String courseDoesNotCompleteIntendedSubreqWarningText = "Course does not complete intended sub-requirement";

    /**
     * Off by default. When it is on, the intended-subrequirement check also needs the plan's
     * planned historical courses.
     */
    private boolean enableFlagCourseDoesNotCompleteIntendedSubreq = false;
    private boolean showPreCoReqDisplay = true;

    public DefaultCourseStatusDelegator() { }

    public void setDCPService(DCPService service) {
        this.dcpService = service;
    }

    @Autowired
    public void setCatalogCourseService(CatalogCourseService catalogCourseService) {
        this.catalogCourseService = catalogCourseService;
    }

    @Autowired
    public void setTermService(TermService service) {
        this.termService = service;
    }

    @Autowired
    public void setCourseHelper(CourseHelper courseHelper) {
        this.courseHelper = courseHelper;
    }

    public void setCourseDoesNotCompleteIntendedSubreqWarningText(String courseDoesNotCompleteIntendedSubreqWarningText) {
        this.courseDoesNotCompleteIntendedSubreqWarningText = courseDoesNotCompleteIntendedSubreqWarningText;
    }

    public void setEnableFlagCourseDoesNotCompleteIntendedSubreq(boolean enableFlagCourseDoesNotCompleteIntendedSubreq) {
        this.enableFlagCourseDoesNotCompleteIntendedSubreq = enableFlagCourseDoesNotCompleteIntendedSubreq;
    }

    public void setShowPreCoReqDisplay(boolean show) {
        this.showPreCoReqDisplay = show;
    }

    public void assignPlannedCourseStatus(Plan plan) {
        // We could query the course service for each course but it would
        // make for a slow page load, so we bring in all of the historical
        // courses and match the planned from there. Also bring in the
        // planned courses because we need to check to see which of the
        // planned courses do not complete the intended sub-requirement.
        Set<Course> historicalCourses = plan.getHistoricalCourses();
        Set<Course> plannedHistoricalCourses = plan.getPlannedHistoricalCourses();
        // The current term is read once from today's date and compared against every planned
        // course's term.
        TermInstance currentTerm = this.termService.getTermForDate(Calendar.getInstance());

        for (Course plannedCourse : plan.getRoot().getCourseDescendants()) {
            Set<Course> attempts = historicalAttemptsAtCourse(plannedCourse, historicalCourses);
            Set<Course> plannedAttempts = historicalAttemptsAtCourse(plannedCourse, plannedHistoricalCourses);

            //Determine the status of the course but only if it has a past or pending transaction
            if (attempts.size() > 0) {
                String gradeEarned = findEarnedGrade(plannedCourse, attempts);
                plannedCourse.setGradeEarned(gradeEarned);
                // Order matters: an in-progress attempt wins over a completed one, and a completed
                // one over no credit. Each branch continues the loop, so such courses are never
                // flagged. Only attempts that all have negative hours fall through to flagging.
                if (checkIfInProgress(plannedCourse, attempts)) {
                    plannedCourse.addStatus(new Status(0L, "plannedInprogress")); // earns hours
                    continue;
                } else if (checkIfCompleted(plannedCourse, attempts)) {
                    plannedCourse.addStatus(new Status(0L, "plannedComplete")); // earns hours
                    continue;
                } else if (checkIfNoCredit(plannedCourse, attempts)) {
                    plannedCourse.addStatus(new Status(0L, "plannedNoCredit")); // no hours earned
                    continue;
                }
            } else {
                //No attempts yet: mark the course incomplete if its term is unknown or not in the future
                String yearTermCode = plannedCourse.getParent().getName();
                // The parent folder's name is the term code. A null result means the code was not
                // recognised.
                TermInstance plannedTerm = termService.getTermInstanceFromTermCode(yearTermCode);
                if (plannedTerm == null || currentTerm.compareTo(plannedTerm) >= 0) {
                    plannedCourse.addStatus(new Status(0L, "plannedIncomplete"));
                }
            }

            // The three checks below are independent, and any one of them flags the course. The
            // pre/co and subrequirement checks also append text to the course's flag display
            // string.
            boolean courseFlagged = false;

            // Lookup course status in DCP
            if (!this.dcpService.checkCourseAvailability(plannedCourse))
                courseFlagged = true;

            //Lookup course catalog to see if this course has any pre or co requirements
            if (showPreCoReqDisplay && checkForPreCoRequirements(plannedCourse, plan))
                courseFlagged = true;

            // Dont' care about the courses that don't have a subreq associated with them
            // or the courses that have already been taken.  Determine if planned course
            //completes the intended sub-requirement.
            if (enableFlagCourseDoesNotCompleteIntendedSubreq &&
                plannedCourse.getSubreqId() != null &&
                plannedCourse.getSubreqId().longValue() != -1 &&
                plannedAttempts.size() > 0 &&
                !checkIfMeetsSameSubreqAsPlannedFrom(plannedCourse, plannedAttempts, currentTerm)) {
                courseFlagged = true;
            }

            //If the course has any flag issues assign it to the planned course.
            if (courseFlagged) {
                Status s = new Status(10L, "plannedCourseFlag");
                // With exactly one flag, the first three characters of the display string are
                // dropped. That string must then be at least three characters long, or substring
                // throws.
                if (plannedCourse.getFlagCount() == 1) {
                    s.setToolTipText(plannedCourse.getCourseFlagDisplayString().substring(3));
                } else {
                    s.setToolTipText(plannedCourse.getCourseFlagDisplayString());
                }
                plannedCourse.addStatus(s);
            }
        }
    }

    //Get any changes made to a particular course so the representation in a plan can be updated
    public void assignPlannedCourseStatus(Course plannedCourse, Plan plan) {

        boolean courseFlagged = false;
        // The old flag text is cleared so repeated calls do not pile up text. This form does not
        // recompute history statuses or the subrequirement flag.
        plannedCourse.clearCourseFlagDisplayString();

        if (!this.dcpService.checkCourseAvailability(plannedCourse)){
            courseFlagged = true;
        }

        if (showPreCoReqDisplay && checkForPreCoRequirements(plannedCourse, plan))
            courseFlagged = true;


        if (courseFlagged) {
            Status s = new Status(10L, "plannedCourseFlag");
            if (plannedCourse.getFlagCount() == 1) {
                s.setToolTipText(plannedCourse.getCourseFlagDisplayString().substring(3));
            } else {
                s.setToolTipText(plannedCourse.getCourseFlagDisplayString());
            }
            plannedCourse.addStatus(s);
        }
    }


	/** Compiles all the instances a single course has been taken.
	 * TODO: This is expensive move. Convert Historical Course set into a map with name as key.
	 * <p>
	 * <b>Precondition: </b>Course set must not be <code>null</code>.
	 * 
	 * @param history a set of historical courses
	 * @return <code>Set</code> of course attempts
	 */
    private Set<Course> historicalAttemptsAtCourse(Course plannedCourse, Set<Course> history){
        // History names are trimmed but the planned name is not, and equals is case-sensitive. A
        // planned name with surrounding spaces therefore never matches. No match gives an empty
        // set.
        Set<Course> attempts = new HashSet<Course>();
        for (Course historicalCourse : history) {
        	if(historicalCourse.getName().trim().equals(plannedCourse.getName())){
        		attempts.add(historicalCourse);
        	}
        }
        return attempts;
    }

    private boolean checkIfCompleted(Course planned, Set<Course> attempts){
        for(Course attempt : attempts){
            // Any attempt with positive hours counts as completed. getHours must be non-null.
            if(attempt.getHours().floatValue() > 0.0){
                return true;
            }
        }
        return false;
    }

    private boolean checkIfInProgress(Course planned, Set<Course> attempts){
        for(Course attempt : attempts){
        	if(attempt.getCompletionStatus() != null) {
        		// Only an exact, case-sensitive "IP" counts. Attempts with a null status are
        		// skipped.
        		if(attempt.getCompletionStatus().equals("IP")){
        			return true;
        		}
        	}
        }
        return false;
    }

    private boolean checkIfNoCredit(Course planned, Set<Course> attempts){
        for(Course attempt : attempts){
        	// Any attempt with exactly zero hours counts, even if another attempt earned hours.
        	// checkIfCompleted runs first, though.
        	if(attempt.getHours().floatValue() == 0.0){
        		return true;
        	}
        }
        return false;
    }

    private boolean checkIfMeetsSameSubreqAsPlannedFrom(Course planned, Set<Course> attempts,TermInstance currentTerm){

        for(Course attempt : attempts){
            // compareTo < 0 means the attempt's term is after the current term. The attempt's
            // subrequirement id must be non-null.
            if ( currentTerm.compareTo(attempt.getTermTaken()) < 0 &&
            	attempt.getName().equalsIgnoreCase(planned.getName()) &&
            	attempt.getSubreqId().equals(planned.getSubreqId())) {
                    return true;  // one of the attempts meets the intended subreq
            }
        }

        /**
         * Didn't meet the intended sub-requirement so set the flag of the planned course to true.
         */
        planned.addCourseFlagDisplayString(this.courseDoesNotCompleteIntendedSubreqWarningText);
        planned.setCourseAsFlagged(true);

        return false;
    }
    
    /**
     * Only the first catalog entry is used. An empty list falls back to a new CatalogCourse, whose
     * requirements must be iterable. A null list means no requirements.
     */
    private boolean checkForPreCoRequirements(Course planned, Plan plan){
        //Determine department and course number
        String dept = this.courseHelper.getDepartment(planned.getName());
        String number = this.courseHelper.getNumber(planned.getName());
    
        //Determine year/term of course
        String yearTerm = planned.getParent().getName();
    
        //Initialize flag
        boolean preCoReqFlag = false;

        List<CatalogCourse> courseCatalogValues = new ArrayList<CatalogCourse>();
    
        // A null term code uses the lookup that takes no term.
        if (yearTerm == null){
            courseCatalogValues = this.catalogCourseService.getCatalogCourses(dept, number, planned.getInstidq(), planned.getInstid(), planned.getInstcd(), false);
        } else {
            courseCatalogValues = this.catalogCourseService.getCatalogCourses(dept, number, yearTerm, planned.getInstidq(), planned.getInstid(), planned.getInstcd(), false);
        }
    
        List<CatalogCourseRequirement> preReqList = new ArrayList<CatalogCourseRequirement>();
        List<CatalogCourseRequirement> coReqList = new ArrayList<CatalogCourseRequirement>();
        if (courseCatalogValues != null) {
            CatalogCourse courseCatalog = courseCatalogValues.size()==0 ? new CatalogCourse() : courseCatalogValues.get(0);        
            Set<CatalogCourseRequirement> requirements = courseCatalog.getRequirements();
            for (Iterator<CatalogCourseRequirement> requirementIter = requirements.iterator(); requirementIter.hasNext();){
                CatalogCourseRequirement req = requirementIter.next();
                // Requirement types other than "prereq" and "coreq", ignoring case, are skipped.
                // setCourseTaken changes the returned catalog objects.
                if (req.getRequirementType().equalsIgnoreCase("prereq")){
                    //Check to see if pre-requisite course has been  completed or planned
                    if (!hasPreReqBeenCompletedOrPlanned(planned, req.getRequiredCatalogCourseDesc(), plan))
                        req.setCourseTaken(false);
                    else
                        req.setCourseTaken(true);
                    preCoReqFlag = true;
                    preReqList.add(req);
                } else if (req.getRequirementType().equalsIgnoreCase("coreq")) {
                    //Check to see if co-requisite course has been planned the same term or before
                    if (!hasCoReqBeenPlannedSameTermOrBefore(planned, req.getRequiredCatalogCourseDesc(), plan))
                        req.setCourseTaken(false);
                    else
                        req.setCourseTaken(true);
                    preCoReqFlag = true;
                    coReqList.add(req);
                }
            }
        }
    
        String displayString = this.courseHelper.buildPreCoReqDisplayStrings(preReqList, coReqList);
        
        // A blank display string cancels the flag even when requirements were found. displayString
        // must be non-null.
        if (!preCoReqFlag || displayString.equalsIgnoreCase(""))
            preCoReqFlag=false;
        else {
            planned.addCourseFlagDisplayString(displayString);
            planned.setCourseAsFlagged(preCoReqFlag);
        }
    
        return preCoReqFlag;
    }
    
    private boolean hasPreReqBeenCompletedOrPlanned(Course origCourse,String preReqCourseName, Plan plan){
    
        //Can't check anything if preReqCourseName is null
        if (preReqCourseName == null){
            return false;
        }
    
        Set<Course> historicalCourses = plan.getHistoricalCourses();
        // Any historical course with exactly this name satisfies the prerequisite, whatever its
        // grade or term.
        for (Course c: historicalCourses){
            if (c.getName().equals(preReqCourseName))
                return true;
        }
    
        //Get term instance that planned course is being taken in
        String origYearTermCode = origCourse.getParent().getName();
        // An unresolvable origin or planned term satisfies nothing.
        TermInstance origTerm = this.termService.getTermInstanceFromTermCode(origYearTermCode);
    
        //is pre-requisite course being planned for term before origin course
        for (Course plannedCourse : plan.getRoot().getCourseDescendants()){
            String yearTermCode = plannedCourse.getParent().getName();
            TermInstance plannedTerm = termService.getTermInstanceFromTermCode(yearTermCode);
            // The planned course must be in a strictly earlier term, and that term must also be
            // reported current.
            if (origTerm != null && plannedTerm != null && origTerm.compareTo(plannedTerm) > 0 && plannedCourse.getName().equals(preReqCourseName)){
                if (this.termService.isYearTermCurrent(yearTermCode))
                    return true;
            }
        }
    
        return false;
    }

    private boolean hasCoReqBeenPlannedSameTermOrBefore(Course origCourse,String coReqCourseName, Plan plan){
        
        //Can't check anything if coReqCourseName is null
        if (coReqCourseName == null){
            return false;    
        }
    
        Set<Course> historicalCourses = plan.getHistoricalCourses();
        for (Course c: historicalCourses){
            if (c.getName().equals(coReqCourseName))
                return true;
        }
    
        //Get term instance that planned course is being taken in
        String origYearTermCode = origCourse.getParent().getName();
        TermInstance origTerm = this.termService.getTermInstanceFromTermCode(origYearTermCode);
    
        //is co-requisite course being planned for the same term as or a term before origin course
        for (Course plannedCourse : plan.getRoot().getCourseDescendants()){
            String yearTermCode = plannedCourse.getParent().getName();
            TermInstance plannedTerm = termService.getTermInstanceFromTermCode(yearTermCode);
            // An unresolvable origin or planned term makes that planned course fail.
            if (origTerm!=null && plannedTerm!=null) {
                // >= 0 allows the same term as the origin course or any earlier term, unlike the
                // strict > used for prerequisites.
                if (origTerm.compareTo(plannedTerm) >= 0 && plannedCourse.getName().equals(coReqCourseName)){
                    if (this.termService.isYearTermCurrent(yearTermCode))
                        return true;            
                }
            }
        }
    
        return false;
    }

    private String findEarnedGrade(Course planned, Set<Course> attempts){
        // Attempts come from a HashSet, so with several attempts the grade returned is from
        // whichever is iterated first. No match gives a single space.
        for(Course attempt : attempts){
            if(attempt.getName().equalsIgnoreCase(planned.getName())){
                return attempt.getGradeEarned();
            }
        }
        return " ";
    }
}
