/*
 * Builds an Audit tree one node at a time and keeps the most recently built audit, category,
 * requirement, subrequirement and department as the current insertion points. buildAudit must run
 * first. Most add methods then check that the matching current parent is non-null and attach a new
 * node under it. The category, requirement, subrequirement and department adders also make the new
 * node the current one for their level, so later calls nest beneath it. Every node draws its id
 * from a counter that is seeded from the clock provider on first use, and that id also becomes its
 * display order. addCourse additionally records courses whose status is not "AC" in the audit's
 * historical lists.
 */
package obnenix.apis.sis.support;

import java.math.BigDecimal;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

import redlantern.actions.TermService;

import obnenix.apis.common.Audit;
import obnenix.apis.common.Category;
import obnenix.apis.common.Course;
import obnenix.apis.common.CourseGroup;
import obnenix.apis.common.Department;
import obnenix.apis.common.RejectCourse;
import obnenix.apis.common.Requirement;
import obnenix.apis.common.Status;
import obnenix.apis.common.Subrequirement;

public class ObnenixAuditBuilder
{
   private static final Logger logger = Logger
         .getLogger(ObnenixAuditBuilder.class);
   /**
    * Read only by setIdCounter to seed the id sequence; it can be replaced through the setter so
    * tests can control the ids.
    */
   private SystemCurrentTimeMillProvider systemCurrentTimeMill = new SystemCurrentTimeMillProvider();
   /**
    * Zero means not yet seeded; getIdCounter seeds it on first use and increments it after each id
    * it hands out.
    */
   private long idCounter;
   /**
    * Set by buildAudit; top-level categories and requirements attach to it, and every node's tree
    * reference and copied institution fields come from it.
    */
   private Audit audit;
   /**
    * Latest node from addCategory; addRequirementToCategory attaches beneath it.
    */
   private Category category;
   /**
    * Latest node from either addRequirement or addRequirementToCategory; addSubrequirement
    * attaches beneath it.
    */
   private Requirement requirement;
   /**
    * Latest node from addSubrequirement; it is the parent for departments, courses, reject courses
    * and course groups.
    */
   private Subrequirement subrequirement;
   /**
    * Latest node from addDepartment; addCourseToDepartment attaches beneath it.
    */
   private Department department;
   private TermService termService;

   /**
    * Assert.notNull throws IllegalArgumentException on null, so a builder cannot be created
    * without a term service; setTermService can still replace it later.
    */
   public ObnenixAuditBuilder(TermService termService)
   {
      Assert.notNull(termService,
            "The TermService is required for the AuditBuilder to perform properly.");
      this.termService = termService;
   }

   /**
    * used in that new objects cannot be added to root objects that are null.
    * 
    * @param target
    * @param targetClass
    * @param source
    */
   private void assertNotNull(Object target, Class<?> targetClass,
         Class<?> source)
   {
      // Assert.notNull throws IllegalArgumentException with a message such as
      // "obnenix.apis.common.Audit must not be null when adding a obnenix.apis.common.Category".
      Assert.notNull(target, targetClass.getName() + " must not be null when adding a "
            + source.getName());
   }

   private void logAdded(Object source, Object target)
   {
      // The guard skips building the message, which calls toString on both objects, unless debug
      // logging is on.
      if (logger.isDebugEnabled())
      {
         logger.debug("added [" + source.getClass().getSimpleName()
               + "] to [" + target.getClass().getSimpleName()
               + "] - more details: added [" + source + "] to [" + target + "]");
      }
   }

   /**
    * gets an unique id.
    * 
    * @return
    */
   public Long getId()
   {
      // Ids are consecutive: if the provider returns 5000 on first use, calls yield 5000, 5001,
      // 5002 and so on.
      return getIdCounter();
   }

   /**
    * adds a category to the audit.
    * 
    * @param name
    */
   public void addCategory(String name)
   {
      this.assertNotNull(this.audit, Audit.class, Category.class);
      this.category = new Category();
      this.category.setId(this.getId());
      // intValue keeps only the low 32 bits of the long id, so the display order follows insertion
      // order only while those bits do not wrap.
      this.category.setDisplayOrder(this.category.getId().intValue());
      this.category.setName(name);
      this.category.setTree(this.audit);
      this.audit.addCategory(this.category);
      this.logAdded(this.category, this.audit);
   }

   /**
    * adds a requirement to the audit.
    * 
    * @param name
    * @param completionStatus
    * @param or
    * @param optional
    * @param hours
    */
   public void addRequirement(String name, String completionStatus, String or,
         String optional, Double hours)
   {
      this.assertNotNull(this.audit, Audit.class, Requirement.class);
      this.requirement = new Requirement();
      this.requirement.setName(name);
      this.requirement.setId(this.getId());
      this.requirement.setDisplayOrder(this.requirement.getId().intValue());
      this.requirement.setCompletionStatus(completionStatus);
      this.requirement.setOr(or);
      this.requirement.setOptional(optional);
      // A null hours value becomes 0.0; hours and maxHours always start out equal.
      this.requirement.setHours(hours == null ? 0.0f : hours.floatValue());
      this.requirement.setMaxHours(hours == null ? 0.0f : hours.floatValue());
      // A top-level requirement gets no parent, unlike one added through addRequirementToCategory.
      this.requirement.setTree(this.audit);
      this.audit.addRequirement(this.requirement);
      this.logAdded(this.requirement, this.audit);
   }

   /**
    * adds a requirement to a category.
    * 
    * @param name
    * @param completionStatus
    * @param or
    * @param optional
    * @param hours
    */
   public void addRequirementToCategory(String name, String completionStatus,
         String or, String optional, Double hours)
   {
      this.assertNotNull(this.category, Category.class, Requirement.class);
      this.requirement = new Requirement();
      this.requirement.setName(name);
      this.requirement.setId(this.getId());
      this.requirement.setParent(this.category);
      this.requirement.setDisplayOrder(this.requirement.getId().intValue());
      this.requirement.setCompletionStatus(completionStatus);
      this.requirement.setOr(or);
      this.requirement.setOptional(optional);
      this.requirement.setHours(hours == null ? 0.0f : hours.floatValue());
      this.requirement.setMaxHours(hours == null ? 0.0f : hours.floatValue());
      // The tree still points at the audit even though the requirement hangs under the category,
      // not directly under the audit.
      this.requirement.setTree(this.audit);
      this.category.addChild(this.requirement);
      this.logAdded(this.requirement, this.category);
   }

   /**
    * adds a subrequirement to a requirement.
    * 
    * @param name
    * @param subreqId
    * @param completionStatus
    * @param or
    * @param optional
    * @param hours
    */
   public void addSubrequirement(String name, String subreqId,
         String completionStatus, String or, String optional, Double hours)
   {
      this.assertNotNull(this.requirement, Requirement.class, Subrequirement.class);
      // The new node becomes current before subreqId is parsed, so if Long.valueOf fails,
      // this.subrequirement refers to a node that was never attached.
      this.subrequirement = new Subrequirement();
      this.subrequirement.setName(name);
      this.subrequirement.setId(this.getId());
      this.subrequirement.setParent(this.requirement);
      this.subrequirement.setDisplayOrder(this.subrequirement.getId().intValue());
      this.subrequirement.setOr(or);
      this.subrequirement.setOptional(optional);
      this.subrequirement.setHours(hours == null ? 0.0f : hours.floatValue());
      this.subrequirement.setMaxHours(hours == null ? 0.0f : hours.floatValue());
      this.subrequirement.setTree(this.audit);
      // Long.valueOf throws NumberFormatException for a null or non-numeric subreqId.
      this.subrequirement.setSubreqId(Long.valueOf(subreqId));
      this.subrequirement.setCompletionStatus(completionStatus);
      // Needs buildAudit to have run, because only the requirement was checked for null.
      this.subrequirement.setInstidq(this.audit.getInstidq());
      this.subrequirement.setInstid(this.audit.getInstid());
      this.subrequirement.setInstcd(this.audit.getInstcd());
      this.requirement.addChild(this.subrequirement);
      this.logAdded(this.subrequirement, this.requirement);
   }

   /**
    * adds a Department to a subrequirement.
    * 
    * @param name
    */
   public void addDepartment(String name)
   {
      this.assertNotNull(this.subrequirement, Subrequirement.class, Department.class);
      this.department = new Department();
      this.department.setId(this.getId());
      this.department.setParent(this.subrequirement);
      this.department.setDisplayOrder(this.department.getId().intValue());
      this.department.setName(name);
      this.department.setTree(this.audit);
      this.subrequirement.addChild(this.department);
      this.logAdded(this.department, this.subrequirement);
   }

   /**
    * adds a course to department.
    * 
    * @param courseName
    * @param hours
    * @param title
    */
   public void addCourseToDepartment(String courseName, float hours, String title, String subreqId)
   {
      this.assertNotNull(this.department, Department.class, Course.class);
      Course course = new Course();
      course.setId(this.getId());
      course.setParent(this.department);
      course.setDisplayOrder(course.getId().intValue());
      course.setName(courseName);
      course.setHours(hours);
      course.setTitle(title);
      course.setSubreqId(Long.valueOf(subreqId));
      course.setTree(this.audit);
      course.setInstidq(audit.getInstidq());
      course.setInstid(audit.getInstid());
      course.setInstcd(audit.getInstcd());

      department.addChild(course);
      this.logAdded(course, this.department);
   }

   /**
    * adds a course and assume a completion status of "AC".
    * 
    * @param yearTerm
    * @param courseName
    * @param hours
    * @param grade
    * @param title
    */
   public void addCourse(String yearTerm, String courseName, float hours,
         String grade, String title, String subreqId)
   {
      // With "AC" and isWhatIf false, the course goes into neither historical list.
      this.addCourse(yearTerm, courseName, hours, grade, title, subreqId, "AC",
            false);
   }

   /**
    * adds a course to a subrequirement.
    * 
    * @param yearTerm
    * @param courseName
    * @param hours
    * @param grade
    * @param title
    * @param completionStatus
    */
   public void addCourse(String yearTerm, String courseName, float hours,
         String grade, String title, String subreqId, String completionStatus,
         boolean isWhatIf)
   {
      // Courses added this way are marked as not coming from a course list.
      this.addCourse(yearTerm, courseName, hours, grade, title, subreqId,
            completionStatus, isWhatIf, false);
   }

   /**
    * adds a course to a subrequirement.
    * 
    * @param yearTerm
    * @param courseName
    * @param hours
    * @param grade
    * @param title
    * @param completionStatus
    */
   public void addCourse(String yearTerm, String courseName, float hours,
         String grade, String title, String subreqId, String completionStatus,
         boolean isWhatIf, boolean isCourseList)
   {
      this.assertNotNull(this.subrequirement, Subrequirement.class, Course.class);
      Course course = new Course();
      course.setId(this.getId());
      course.setParent(this.subrequirement);
      course.setDisplayOrder(course.getId().intValue());
      // The yearTerm code is turned into a term instance by the term service.
      course.setTermTaken(termService.getTermInstanceFromTermCode(yearTerm));
      course.setName(courseName);
      course.setHours(hours);
      course.setGradeEarned(grade);
      course.setTitle(title);
      course.setSubreqId(Long.valueOf(subreqId));
      course.setCompletionStatus(completionStatus);

      // if an IP course was used to help complete the tree we mark it as planned-in-progress
      if (completionStatus != null
            && completionStatus.trim().length() > 0
            && !completionStatus.equalsIgnoreCase("AC"))
      {
         course.setCompletionStatus("IP");
         course.addStatus(new Status(0L, "plannedinprogress"));
      }
      course.setCourseList(isCourseList);
      course.setTree(this.audit);
      course.setInstidq(audit.getInstidq());
      course.setInstid(audit.getInstid());
      course.setInstcd(audit.getInstcd());
      this.subrequirement.addChild(course);

      // The branches test the caller's original status, not the rewritten one. Non-what-if with a
      // non-null non-"AC" status (including blank) goes to the historical courses. A null status
      // goes to the planned courses. A what-if course with a non-"AC" status goes to the planned
      // courses. An "AC" course is never recorded.
      if (!isWhatIf && completionStatus != null
            && !completionStatus.equalsIgnoreCase("AC"))
      {
         audit.addHistoricalCourse(course);
      }
      else if (completionStatus == null)
      {
         audit.addHistoricalPlannedCourse(course);
      }
      else
      {
         if (!completionStatus.equalsIgnoreCase("AC"))
         {
            audit.addHistoricalPlannedCourse(course);
         }
      }
      this.logAdded(course, this.subrequirement);
   }

   /**
    * adds a course group to a subrequirement.
    * 
    * @param courseGroup
    */
   public void addCourseGroup(CourseGroup courseGroup)
   {
      // The caller must set the group's id beforehand. No tree or parent is set here, and the
      // current subrequirement is not checked, so a NullPointerException occurs if none exists
      // yet.
      courseGroup.setDisplayOrder(courseGroup.getId().intValue());
      courseGroup.setInstidq(audit.getInstidq());
      courseGroup.setInstid(audit.getInstid());
      courseGroup.setInstcd(audit.getInstcd());
      subrequirement.addChild(courseGroup);
      logAdded(courseGroup, subrequirement);
   }

   /**
    * builds the audit.
    * 
    * @param jobid
    * @param name
    */
   public void buildAudit(String jobid, String name, String instidq, String instid, String instcd, BigDecimal attemptedCreditPoints, BigDecimal earnedCreditPoints, BigDecimal calculatedGpa, BigDecimal gpaCreditPoint, BigDecimal gpaQualityPoints)
   {
      // Only the audit is replaced; the current category, requirement, subrequirement and
      // department still point at the earlier nodes until new ones are added.
      this.audit = new Audit();
      this.audit.setJobid(jobid);
      this.audit.setName(name);
      this.audit.setInstidq(instidq);
      this.audit.setInstid(instid);
      this.audit.setInstcd(instcd);
      this.audit.setAttemptedCreditPoints(attemptedCreditPoints);
      this.audit.setEarnedCreditPoints(earnedCreditPoints);
      this.audit.setCalculatedGpa(calculatedGpa);
      this.audit.setGpaCreditPoint(gpaCreditPoint);
      this.audit.setGpaQualityPoints(gpaQualityPoints);
      
      if (logger.isDebugEnabled())
      {
         logger.debug("building new audit...");
      }
   }

   public Audit getAudit()
   {
      return this.audit;
   }

   /**
    * adds a reject course to a subrequirement.
    * 
    * @param yearTerm
    * @param courseName
    * @param hours
    * @param grade
    * @param title
    * @param subreqId
    */
   public void addRejectCourse(String yearTerm, String courseName,
         float hours, String grade, String title, String subreqId)
   {
      this.assertNotNull(this.subrequirement, Subrequirement.class,
            RejectCourse.class);
      RejectCourse course = new RejectCourse();
      course.setId(this.getId());
      course.setParent(this.subrequirement);
      course.setDisplayOrder(course.getId().intValue());
      course.setName(courseName);
      course.setHours(hours);
      course.setGrade(grade);
      course.setTitle(title);
      course.setSubreqId(Long.valueOf(subreqId));
      course.setTree(this.audit);
      course.setInstidq(audit.getInstidq());
      course.setInstid(audit.getInstid());
      course.setInstcd(audit.getInstcd());
      // Reject courses are always "AC", get no term, and never enter the historical lists.
      course.setCompletionStatus("AC");

      this.subrequirement.addChild(course);
      this.logAdded(course, this.subrequirement);
   }

   /**
    * System current time mill provider. Allows us to mock this call so we do not have to rely on
    * System.currentTimeMillis().
    */
   public static class SystemCurrentTimeMillProvider
   {
      public Long getCurrentTimeMill()
      {
         return System.currentTimeMillis();
      }
   }

   /**
    * Takes effect on ids only if set before the first id is drawn, because the seed is read once.
    */
   public void setSystemCurrentTimeMillProvider(SystemCurrentTimeMillProvider systemCurrentTimeMill)
   {
      this.systemCurrentTimeMill = systemCurrentTimeMill;
   }

   @Autowired
   public void setTermService(TermService service)
   {
      this.termService = service;
   }

   public long getIdCounter()
   {
      if (this.idCounter == 0)
      {
         this.setIdCounter();
      }

      // Post-increment returns the current value and leaves the next one ready.
      return this.idCounter++;
   }

   public void setIdCounter()
   {
      // Calling this again restarts the sequence at whatever the provider now returns.
      this.idCounter = this.systemCurrentTimeMill.getCurrentTimeMill();
   }
}
