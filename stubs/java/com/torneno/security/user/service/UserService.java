// Stand-in for the platform's user service, for running this module outside it: the module only passes it on.
package com.torneno.security.user.service;

public class UserService {
}
