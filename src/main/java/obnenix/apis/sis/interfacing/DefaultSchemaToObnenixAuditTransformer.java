/*
 * Builds an Audit by walking a DegreeAuditReply's categories, requirements, subrequirements and
 * matched courses, and feeding each to a fresh ObnenixAuditBuilder. The add calls name no parent,
 * so they are made in document order: a category, then each requirement followed by its
 * subrequirements and their courses. Header values come from private getters that fall back to a
 * default on any Throwable; the degree audit itself has no fallback. Unless acceptable courses are
 * excluded, reject courses and acceptable-course groups are added too. Groups become CourseGroup
 * trees whose hours calculateGroupHours fills in from the leaves upward. termService must be set
 * before conversion, since each builder receives it.
 */
package obnenix.apis.sis.interfacing;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import redlantern.actions.TermService;

import obnenix.apis.common.Audit;
import obnenix.apis.common.Course;
import obnenix.apis.common.CourseGroup;
import obnenix.apis.common.CourseRelationship;
import obnenix.apis.common.Node;
import obnenix.apis.sis.interfaces.reply.AcceptableCourseGroupType;
import obnenix.apis.sis.interfaces.reply.AcceptableCourseType;
import obnenix.apis.sis.interfaces.reply.CategoryType;
import obnenix.apis.sis.interfaces.reply.DegreeAuditDetailsType;
import obnenix.apis.sis.interfaces.reply.DegreeAuditReply;
import obnenix.apis.sis.interfaces.reply.DegreeAuditResultType;
import obnenix.apis.sis.support.ObnenixAuditBuilder;

/**
 * Turns a DegreeAuditReply into an Audit through ObnenixAuditBuilder. Only the first audit result,
 * first academic program and first degree audit of the reply are read.
 */
public class DefaultSchemaToObnenixAuditTransformer implements SchemaToObnenixAuditTransformer {

	private static final Logger logger = Logger.getLogger(DefaultSchemaToObnenixAuditTransformer.class);
	
	/**
	 * Handed to every builder made in toObnenixAudit; stays null unless setTermService is called
	 * first.
	 */
	private TermService termService;
	
	public void setTermService(TermService ts) { termService = ts; }

    /**
     * A new builder is made on each call, so no audit state carries over between calls.
     */
    @Override
    public Audit toObnenixAudit(DegreeAuditReply schemaAudit, boolean excludeAcceptableCourses) {
        // Shared scratch variables, reassigned at the requirement, subrequirement and course
        // levels; optional holds the text "true" or "false".
        String name, status, or, optional, subreqID, title;
        Double hours;
        float h;
        
        // the ObnenixAuditBuilder
        ObnenixAuditBuilder auditBuilder = new ObnenixAuditBuilder(this.termService);

        // build the Obnenix Audit Object
        auditBuilder.buildAudit(this.getJobId(schemaAudit), this.getTitle(schemaAudit),
			this.getInstidq(schemaAudit), 
			this.getInstid(schemaAudit), 
			this.getInstcd(schemaAudit),
			this.getAttemptedCreditPoints(schemaAudit),
			this.getEarnedCreditPoints(schemaAudit),
			this.getCalculatedGPA(schemaAudit),
			this.getGpaCreditPoint(schemaAudit),
			this.getGpaQualityPoints(schemaAudit));
		// get the requirement categories
		DegreeAuditDetailsType.DegreeAudit degreeAudit = this.getDegreeAudit(schemaAudit);
		for (CategoryType auditCategory : degreeAudit.getCategory()) {
			// add category to the builder
			auditBuilder.addCategory(auditCategory.getCategoryName());
			// get the category members and add them to the category in the builder
			for (CategoryType.Requirement requirement : auditCategory.getRequirement()) {
				// set requirement information.
				name = requirement.getRequirementName();
				status = requirement.getRequirementStatus();
				or = requirement.getRequirementRelationship();
				optional = "false";
				// Becomes "true" only for a non-null indicator identical to Boolean.TRUE; anything
				// else leaves "false".
				if (requirement.isRequirementOptionalIndicator() != null && requirement.isRequirementOptionalIndicator() == Boolean.TRUE) {
					optional = "true";
				}
				// Requirement hours are the incomplete hours, e.g. 3.5 incomplete gives 3.5;
				// absent totals or incomplete hours give 0.
				hours = new Double(0);
				if (requirement.getRequirementResultsSummary().getHourTotals() != null && requirement.getRequirementResultsSummary().getHourTotals().getIncompleteHours() != null) {
					hours = requirement.getRequirementResultsSummary().getHourTotals().getIncompleteHours().doubleValue();
				}
				// add the requirement box to the category
				auditBuilder.addRequirementToCategory(name, status, or, optional, getHours(hours));
				// get the subrequirements from the requirement
				for (CategoryType.Requirement.Subrequirement subrequirement : requirement.getSubrequirement()) {
					// get the subrequirement, and configure the requirement box.
					name = subrequirement.getSubrequirementName();
					// Used as the subrequirement key on every course below. When operator groups
					// follow, it must be all digits, because Long.valueOf parses it there and
					// throws NumberFormatException otherwise.
					subreqID = subrequirement.getSubrequirementAlternateName();
					status = subrequirement.getSubrequirementStatus();
					or = subrequirement.getSubrequirementRelationship();
					// Unlike the requirement level, any non-null indicator is turned into text
					// with toString; null gives "false".
					if (null != subrequirement.getSubrequirmenetOptionalIndicator())
						optional = subrequirement.getSubrequirmenetOptionalIndicator().toString();
					else
						optional = "false";
					// Reset for each subrequirement so it does not keep the requirement's hours.
					hours = new Double(0);
					if (subrequirement.getHourTotals() != null && subrequirement.getHourTotals().getIncompleteHours() != null) {
						hours = subrequirement.getHourTotals().getIncompleteHours().doubleValue();
					}
					// add the requirement box to the builder
					auditBuilder.addSubrequirement(name, subreqID, status, or, optional, getHours(hours));
					// get the matched courses from the subrequirement
					CategoryType.Requirement.Subrequirement.MatchedCourseList matchedCourses = subrequirement.getMatchedCourseList();
					// cycle through the matched courses
					for (CategoryType.Requirement.Subrequirement.MatchedCourseList.MatchedCourses match : matchedCourses.getMatchedCourses()) {
						// display direct match course
						auditBuilder.addCourse(match.getMatchedCourseYearmTerm(),
							match.getMatchedCourseDisplay(), 
							match.getMatchedCourseEarnedCredit().floatValue(), 
							match.getMatchedCourseGrade(),
							match.getMatchedCourseTitle(), 
							subreqID, 
							match.getMatchedCourseStatus(), 
							match.getMatchedCourseStatus().equals("W"));
					}

					// With the flag set, only matched courses reach the audit; reject and
					// acceptable lists are skipped entirely.
					if (excludeAcceptableCourses == false) {
						// get list of reject courses
						for (CategoryType.Requirement.Subrequirement.RejectableCourseList.RejectableCourses course : subrequirement.getRejectableCourseList().getRejectableCourses()) {
							name = course.getRejectableCourseDisplay();
							// Titles are cut to their first 65 characters; StringUtils.substring
							// passes a null title through as null.
							title = StringUtils.substring(course.getRejectableCourseTitle(), 0, 65);
							// Reject courses carry no term and no grade, and 0 hours.
							auditBuilder.addRejectCourse(null, name, new Float(0), null, title , subreqID);
						}
						// get list of acceptable courses
						// Groups are numbered in turn within the subrequirement. With subreqID "12",
						// a first flat group is "12-1". A nested group next is "122", and its inner
						// lists are "123", "124" and so on.
						int groupCounter = 0;
						for (AcceptableCourseGroupType.AcceptableCourseGroupMembers member : subrequirement.getAcceptableCourseList().getAcceptableCourseGroupMembers()) {
							// A member without an operator is one course: only its first course is
							// read, further ones are dropped, and an empty member adds nothing.
							if (member.getAcceptableCourseGroupMemberOperator() == null) {	
								if (member.getAcceptableCourseMemberCourse().size() > 0) {
									AcceptableCourseType course = member.getAcceptableCourseMemberCourse().get(0);
									name = course.getAcceptableCourseDisplay();
									h = course.getAcceptableCourseEstimatedHours().floatValue();
									title = StringUtils.substring(course.getAcceptableCourseTitle(), 0, 65);
									// Type is matched ignoring case. A type other than CourseList
									// or AcceptCourse adds no course at all. A null type uses the
									// shorter addCourse form.
									if(course.getAcceptableCourseType() != null) {
										if(course.getAcceptableCourseType().equalsIgnoreCase("CourseList")) {
											auditBuilder.addCourse(null, name, h, null, title , subreqID, "AC", false, true);
										}
										else if(course.getAcceptableCourseType().equalsIgnoreCase("AcceptCourse")) {
											auditBuilder.addCourse(null, name, h, null, title , subreqID, "AC", false, false);
										}
										
									}
									else {
										auditBuilder.addCourse(null, name, h, null, title, subreqID);
									}
								}
							}
							else {
								// An operator with direct courses makes one flat group. Its
								// courses are built here rather than through the builder's
								// addCourse.
								if (member.getAcceptableCourseMemberCourse().size() > 0) {
									CourseGroup group = new CourseGroup();
									group.setId(auditBuilder.getId());
									// Pre-increment, so the first group of a subrequirement gets
									// suffix 1.
									group.setGroupId(subreqID+"-"+ ++groupCounter);
									group.setTree(auditBuilder.getAudit());
									// An operator other than OR, AND or RANGE leaves the
									// relationship unset, and calculateGroupHours then computes
									// neither a sum nor a minimum.
									if (member.getAcceptableCourseGroupMemberOperator().equals("OR")) {
										group.setRelationship(CourseRelationship.OR);
									}
									else if (member.getAcceptableCourseGroupMemberOperator().equals("AND")) {
										group.setRelationship(CourseRelationship.AND);
									}
									else if (member.getAcceptableCourseGroupMemberOperator().equals("RANGE")) {
										group.setRelationship(CourseRelationship.RANGE);
									}
									for (AcceptableCourseType course : member.getAcceptableCourseMemberCourse()) {
										Course auditCourse = new Course();
										auditCourse.setId(auditBuilder.getId());
										auditCourse.setGroupId(group.getGroupId());
										auditCourse.setTree(auditBuilder.getAudit());
										auditCourse.setName(course.getAcceptableCourseDisplay());
										auditCourse.setHours(course.getAcceptableCourseEstimatedHours().floatValue());
										auditCourse.setTitle(course.getAcceptableCourseTitle());
										auditCourse.setSubreqId(Long.valueOf(subreqID));
										auditCourse.setGroupId(group.getGroupId());
										//Setting required fields
										auditCourse.setInstidq(auditBuilder.getAudit().getInstidq());
										auditCourse.setInstid(auditBuilder.getAudit().getInstid());
										auditCourse.setInstcd(auditBuilder.getAudit().getInstcd());
										//Set Course list indicator.
										if(course.getAcceptableCourseType() != null) {
											if(course.getAcceptableCourseType().equalsIgnoreCase("CourseList")) {
												auditCourse.setCourseList(true);
											}
											else if(course.getAcceptableCourseType().equalsIgnoreCase("AcceptCourse")) {
												auditCourse.setCourseList(false);
											}
										}
										// Every grouped course gets status "AC", as the flat
										// acceptable courses do.
										auditCourse.setCompletionStatus("AC");
										group.addChild(auditCourse);
									}
									// Must run after all children are added, since it reads their
									// hours.
									calculateGroupHours(group);
									auditBuilder.addCourseGroup(group);
								}
								else {
									// An operator with no direct courses holds nested course
									// lists, each becoming an inner group under this outer group.
									CourseGroup group = new CourseGroup();
									group.setId(auditBuilder.getId());
									group.setGroupId(subreqID + ++groupCounter);
									group.setTree(auditBuilder.getAudit());
									if (member.getAcceptableCourseGroupMemberOperator().equals("OR")) {
										group.setRelationship(CourseRelationship.OR);
									}
									else if (member.getAcceptableCourseGroupMemberOperator().equals("AND")) {
										group.setRelationship(CourseRelationship.AND);
									}
									else if (member.getAcceptableCourseGroupMemberOperator().equals("RANGE")) {
										group.setRelationship(CourseRelationship.RANGE);
									}
									for (AcceptableCourseGroupType.AcceptableCourseGroupMembers.AcceptableCourseList courseList : member.getAcceptableCourseList()) {
										CourseGroup innerGroup = new CourseGroup();
										innerGroup.setId(auditBuilder.getId());
										// The same counter continues, so inner ids follow the
										// outer group's, e.g. outer "122", inners "123", "124".
										innerGroup.setGroupId(subreqID + ++groupCounter);
										innerGroup.setTree(auditBuilder.getAudit());
										innerGroup.setInstidq(auditBuilder.getAudit().getInstidq());
										innerGroup.setInstid(auditBuilder.getAudit().getInstid());
										innerGroup.setInstcd(auditBuilder.getAudit().getInstcd());
										
										// The inner relationship comes from the course list's own
										// operator, not the member's.
										if (courseList.getAcceptableCourseOperator().equals("OR")) {
											innerGroup.setRelationship(CourseRelationship.OR);
										}
										else if (courseList.getAcceptableCourseOperator().equals("AND")) {
											innerGroup.setRelationship(CourseRelationship.AND);
										}
										else if (courseList.getAcceptableCourseOperator().equals("RANGE")) {
											innerGroup.setRelationship(CourseRelationship.RANGE);
										}
										
										for (AcceptableCourseType course : courseList.getAcceptableCourse()) {
											Course auditCourse = new Course();
											auditCourse.setId(auditBuilder.getId());
											auditCourse.setGroupId(innerGroup.getGroupId());
											auditCourse.setTree(auditBuilder.getAudit());
											auditCourse.setName(course.getAcceptableCourseDisplay());
											auditCourse.setHours(course.getAcceptableCourseEstimatedHours().floatValue());
											auditCourse.setTitle(course.getAcceptableCourseTitle());
											auditCourse.setSubreqId(Long.valueOf(subreqID));
											auditCourse.setGroupId(innerGroup.getGroupId());
											auditCourse.setInstidq(auditBuilder.getAudit().getInstidq());
											auditCourse.setInstid(auditBuilder.getAudit().getInstid());
											auditCourse.setInstcd(auditBuilder.getAudit().getInstcd());
											//Set Course list indicator.
											if(course.getAcceptableCourseType() != null) {
												if(course.getAcceptableCourseType().equalsIgnoreCase("CourseList")) {
													auditCourse.setCourseList(true);
												}
												else if(course.getAcceptableCourseType().equalsIgnoreCase("AcceptCourse")) {
													auditCourse.setCourseList(false);
												}
											}
											auditCourse.setCompletionStatus("AC");
											innerGroup.addChild(auditCourse);
										}
										// Each inner group's hours are set before it joins the
										// outer group, because the outer total reads them.
										calculateGroupHours(innerGroup);
										group.addChild(innerGroup);
									}
									for(Node child : group.getChildren()) {
										if(child.isCourseGroup()) {
											calculateGroupHours((CourseGroup)child);
										}
									}
									// Computed last, over the inner groups' hours. E.g. inners AND
									// of 3 and 4 (7) and OR of 3 and 4 (3): an outer OR gives 3,
									// an outer AND gives 10.
									calculateGroupHours(group);
									auditBuilder.addCourseGroup(group);
								}
							}
						}
					}
				}
			}					
		}
		// Gives the audit the builder assembled over all the calls above.
		return auditBuilder.getAudit();
	}

    
    
    /**
     * Sets a group's hours from its direct children only. AND sums them (3 and 4 give 7); OR and
     * RANGE take the minimum (3 and 4 give 3). An empty AND group gets 0, and an empty OR or RANGE
     * group gets Float.MAX_VALUE. Any other relationship leaves hours as they were. Max hours is
     * then set equal to hours in every case.
     */
    private void calculateGroupHours(CourseGroup group) {

        if(CourseRelationship.AND.equals(group.getRelationship())) {
            float groupHours = 0;
            for(Node auditCourse : group.getChildren()) {
                groupHours +=auditCourse.getHours();
            }
            group.setHours(groupHours);
        }
        else if(CourseRelationship.OR.equals(group.getRelationship())) {
            float minGroupHours = Float.MAX_VALUE;
            for(Node auditCourse : group.getChildren()) {
                minGroupHours = Math.min(minGroupHours, auditCourse.getHours());
            }
            group.setHours(minGroupHours);
        }
        else if(CourseRelationship.RANGE.equals(group.getRelationship())) {
            float minGroupHours = Float.MAX_VALUE;
            for(Node auditCourse : group.getChildren()) {
                minGroupHours = Math.min(minGroupHours, auditCourse.getHours());
            }
            group.setHours(minGroupHours);
        }
        
        group.setMaxHours(group.getHours());
    }
    
    /**
     * Takes the first element at each level with no fallback. A null or empty list throws to the
     * caller of toObnenixAudit.
     */
    private DegreeAuditDetailsType.DegreeAudit getDegreeAudit(DegreeAuditReply auditReply) {
        return auditReply.getDegreeAuditResult().get(0).getDegreeProgram().getAcademicProgram().get(0).getDegreeAuditReport().getDetailedReport().getDegreeAudit().get(0);            
    }
    
    /**
     * Prefers the control batch id, then the envelope document number; e.g. batch id 42 gives
     * "42". With neither present it logs a warning and returns null.
     */
    private String getJobId(DegreeAuditReply schemaAudit){
    	BigInteger id = null;
    	
    	if(schemaAudit.getDegreeAuditControl() != null && schemaAudit.getDegreeAuditControl().getBatchId() != null){
    		id = schemaAudit.getDegreeAuditControl().getBatchId();
    		logger.info("found job Id in DegreeAuditControl");
    	} else if(schemaAudit.getEnvelope() != null && schemaAudit.getEnvelope().getDocumentNumber() != null){
    		id = schemaAudit.getEnvelope().getDocumentNumber();
    		logger.info("found job Id in DocumentNumber");
    	}else{
    		logger.warn("job Id not found!");
    	}
    	
    	
		return id == null ? null : id.toString(); 
    }
    
    /**
     * Program name of the first academic program; any Throwable along the chain, such as an empty
     * list, gives an empty title.
     */
    private String getTitle(DegreeAuditReply schemaAudit) {
    	try {
            return schemaAudit.getDegreeAuditResult().get(0).getDegreeProgram().getAcademicProgram().get(0).getProgramName();
    	}
        catch (Throwable c) {
            logger.error("Error fetching title.  Using '' instead.", c);
            return "";
        }
    }
    	
    private Double getHours(Double hours) {
    	if (hours != null)
    		return hours;
    	else 
    		return new Double(0);
    		
    }
    	
    /**
     * Trims, then pads to at least one character: "A " becomes "A" and an all-blank value becomes
     * " ". Any failure also gives " ".
     */
    private String getInstidq(DegreeAuditReply schemaAudit) {
        try {
            return StringUtils.rightPad(schemaAudit.getDegreeAuditResult().get(0).getDegreeProgram().getInstitution().getEntityIDCodeQualifier().trim(),1);
        }
        catch (Throwable c) {
            logger.error("Error fetching EntityIDCodeQualifier.  Using ' ' instead.", c);
            return " ";
        }
    }
        
    /**
     * Same trim-and-pad rule as the qualifier, applied to the entity id code.
     */
    private String getInstid(DegreeAuditReply schemaAudit) {
		try {
	        return StringUtils.rightPad(schemaAudit.getDegreeAuditResult().get(0).getDegreeProgram().getInstitution().getEntityIDCode().trim(), 1);
        }
        catch (Throwable c) {
            logger.error("Error fetching EntityIDCode.  Using ' ' instead.", c);
            return " ";
        }
    }
    	
		
	/**
	 * Same trim-and-pad rule, applied to the entity id code group.
	 */
	private String getInstcd(DegreeAuditReply schemaAudit) {
		try {
	        return StringUtils.rightPad(schemaAudit.getDegreeAuditResult().get(
			0).getDegreeProgram().getInstitution().getEntityIDCodeGroup().trim(),1);
        }
        catch (Throwable c) {
            logger.error("Error fetching EntityIDCodeGroup.  Using ' ' instead.", c);
            return " ";
        }
	}
	
	/**
	 * Reads the first GPA entry. Only a Throwable yields zero; a value that is present but null is
	 * returned as null.
	 */
	private BigDecimal getAttemptedCreditPoints(DegreeAuditReply schemaAudit) {
		try {
			return schemaAudit.getDegreeAuditResult().get(0).getDegreeProgram().getAcademicProgram().get(0).getDegreeAuditReport().getGPA().get(0).getAttemptedCreditPoints();
		}
		catch (Throwable c) {
			logger.error("Error getting attemptedCreditPoints. Using 0.", c);
			return new BigDecimal(0);
		}
	}
	
	/**
	 * Same first-GPA-entry rule, for earned credit points.
	 */
	private BigDecimal getEarnedCreditPoints(DegreeAuditReply schemaAudit) {
		try {
			return schemaAudit.getDegreeAuditResult().get(0).getDegreeProgram().getAcademicProgram().get(0).getDegreeAuditReport().getGPA().get(0).getEarnedCreditPoints();
		}
		catch (Throwable c) {
			logger.error("Error getting earnedCreditPoints. Using 0.", c);
			return new BigDecimal(0);
		}
	}
	
	/**
	 * Same first-GPA-entry rule, for the calculated GPA.
	 */
	private BigDecimal getCalculatedGPA(DegreeAuditReply schemaAudit) {
		try {
			return schemaAudit.getDegreeAuditResult().get(0).getDegreeProgram().getAcademicProgram().get(0).getDegreeAuditReport().getGPA().get(0).getCalculatedGPA();
		}
		catch (Throwable c) {
			logger.error("Error getting calculatedGPA. Using 0.", c);
			return new BigDecimal(0);
		}
	}
		
	/**
	 * Same first-GPA-entry rule, for the GPA credit point.
	 */
	private BigDecimal getGpaCreditPoint(DegreeAuditReply schemaAudit) {
		try {
			return schemaAudit.getDegreeAuditResult().get(0).getDegreeProgram().getAcademicProgram().get(0).getDegreeAuditReport().getGPA().get(0).getGPACreditPoint();
		}
		catch (Throwable c) {
			logger.error("Error getting GPACreditPoint. Using 0.", c);
			return new BigDecimal(0);
		}
	}
	
	/**
	 * Same first-GPA-entry rule, for the GPA quality points.
	 */
	private BigDecimal getGpaQualityPoints(DegreeAuditReply schemaAudit) {
		try {
			return schemaAudit.getDegreeAuditResult().get(0).getDegreeProgram().getAcademicProgram().get(0).getDegreeAuditReport().getGPA().get(0).getGPAQualityPoints();
		}
		catch (Throwable c) {
			logger.error("Error getting GPAQualityPoints. Using 0.", c);
			return new BigDecimal(0);
		}
	}
}
