package obnenix.apis.sis.user;

import com.collegesource.security.authentication.CollegeSourcePrincipal;

/**
 * this is a basic interface that can be used to integrate UAchieve with a user security system. It currently only
 * loads a user.
 */
public interface StudentService
{

   /**
    * Returns the security principal for the student with this username.
    */
   public abstract CollegeSourcePrincipal loadStudent(String username);
}
